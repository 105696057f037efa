package com.alvator.v2.core

import scala.xml._
import javax.servlet.http.HttpServletResponse

import com.alvator.v2._

import com.alvator.arch._
import com.alvator.arch.security._

import com.alvator.v2.arch._
import com.alvator.v2.zook._
import com.alvator.v2.repository._

import com.alvator.v2.job._
import com.alvator.v2.http._

import XMLUtil._
import RichIO._

trait JobSubmissionEngine {
  def webHelper: WebHelper
  def defaultWaitForStart: Int
  def defaultWaitForEnd: Int
}

abstract class JobSubmitter ( ) {
  this: LoggingHelper =>

  val ELX_WAIT_FOR_START = "elx.start.timeout"
  val ELX_WAIT_FOR_END = "elx.end.timeout"
  
  val NotStarted = 1
  val StartedButNotFinished = 2
  
  val ActivityLog = new NamedLogger("Activity")
    
  def cxt: HttpRequestContext
  def engine: JobSubmissionEngine
  
  val waitForStart = cxt.getIntParameter(ELX_WAIT_FOR_START).getOrElse(engine.defaultWaitForStart)
  val waitForEnd = cxt.getIntParameter(ELX_WAIT_FOR_END).getOrElse(engine.defaultWaitForEnd)
  
  implicit val dk = Elixir.get(classOf[DomainKeeper])			// implicit for JobBuilder and Queue
  val subjectHolder = Elixir.get(classOf[ISubjectHolder])
  
  val mimeInfo = Elixir.get(classOf[MimeInfo])
  
  def generate(requestXML: Seq[Node], onSuccess: String => Unit) : Unit = {    
    generator(requestXML,3) match {
      case Right(infoPath) =>
        onSuccess(infoPath)
      case Left(a) => a match {
        case NotStarted  =>
          warn(()=>s"Job timed out before starting (waited $waitForStart secs)")
          cxt.sendError(HttpServletResponse.SC_GATEWAY_TIMEOUT,s"Job timed out before starting (waited $waitForStart secs)")
        case StartedButNotFinished =>
          warn(()=>s"Job timed out before completing (waited $waitForEnd secs)") 
          cxt.sendError(HttpServletResponse.SC_GATEWAY_TIMEOUT,s"Job timed out before completing (waited $waitForEnd secs)")
        case _ =>
      }
    }
  }
  
  def generator(requestXML: Seq[Node], retry: Int): Either[Int,String] = {
    
    import JobBuilder._

    info(()=>"generator("+retry+")")
    
    val (infoPath,request) = create(subjectHolder, requestXML)
    
    val watcher = new InfoWatcher(infoPath,engine.webHelper)
    try {
      val jobQueue = new Queue("/queue/job")
      val jobRequest = <job-request request={request}/>
      val qid = jobQueue.put(toBytes(jobRequest))
      val started = watcher.waitForStart(waitForStart)
      
      if (started ) {
        val finished = watcher.waitForEnd(waitForEnd)
        
        // is the job still running after waitForEnd ?
        // if so dispose of this one and try again       
        if (!finished && retry > 0) {
          info(()=>"generator timed out before ending, retrying")
          dk.delete(infoPath)
          watcher.dispose()
          return generator(requestXML,retry-1)
        }
        if (finished) Right(infoPath) else Left(StartedButNotFinished)
        
      } else {
        info(()=>"generator timed out before starting")
        dk.delete(qid)
        dk.delete(infoPath)        
        Left(NotStarted)
      }
    } finally {
      watcher.dispose()
    }
  }
  
  def copyToOutput(path: String, filename: String, disposition: String): Unit = {
    if (path == null) return
    val ext = FileUtil.getExtension(path)
    val mimeType = mimeInfo.mimeType(ext).getOrElse(MimeInfo.DefaultMimeType)

    val r = Elixir.get(classOf[Repository])
    val fo = r.getFile(path)
    if (fo != null) {
      ARM.run { arm =>
        val is = arm.manage(fo.getInputStream())
        cxt.response.setContentType(mimeType.value)
        cxt.response.addHeader("Content-Disposition", disposition + "; filename=\"" + filename + "\"")
        val os = arm.manage(cxt.response.getOutputStream())
        is.copyTo(os)
      }
    }
  }

}

package com.alvator.v2.core

import com.alvator.arch._
import com.alvator.arch.security._
import com.alvator.v2._
import com.alvator.v2.http._
import com.alvator.v2.repository._
import com.alvator.v2.core.joblist._
import javax.servlet._
import javax.servlet.http.HttpServletResponse
import scala.util.control.Exception._
import scala.collection._
import scala.xml._

class JobListServlet extends ElxServlet {

  private val Module      = "/module/filetype/mime"

  private var webHelper: WebHelper = _

  private val icons       = new mutable.HashMap[String, Array[Byte]]()
  private val actions     = new mutable.HashMap[String, Seq[Action]]

  override def init(config: ServletConfig): Unit = {
    info("init")
    HttpHelper.getParameter(config, "zk.domain") match {
      case Some(domain) =>
        webHelper = WebHelper.forDomain(domain)
      case None =>
        throw new IllegalStateException("zk.domain not defined")
    }
  }

  override def doGet(cxt: HttpRequestContext): Unit = {
    val path = trimTrailingSlash(cxt.path)
    if      (path == "/user"      ) doGetUsers(cxt) 
    else if (path startsWith "/user/") doGetUser(cxt, path substring 6) 
    else if (path startsWith "/info/")  doGetInfo(cxt, path substring 6)
    else                            cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
  }

  protected def doGetUsers(cxt: HttpRequestContext): Unit = {
    debug("doGetUsers")
    if (SecurityHelper.isAdmin(cxt.getSubject)) {

      val users = webHelper.dk.getChildren("/job/store")

      val xml = <users>
	{users.map(u => <user name={u}/>)}
	</users>

      cxt.nocache
      cxt.sendXML(xml)

    } else cxt.sendError(HttpServletResponse.SC_UNAUTHORIZED)
  }

  protected def doGetUser(cxt: HttpRequestContext, user: String): Unit = {
    debug("doGetUser")

    val subject = cxt.getSubject

    val subjectName = SecurityHelper.getUserName(subject)

    if ((Some(user) != subjectName) && !SecurityHelper.isAdmin(subject)
      ) cxt.sendError(HttpServletResponse.SC_UNAUTHORIZED)
    else {

      val dk = webHelper.dk

      val location     = s"/job/store/$user"
      val locationSlash = s"$location/"

      val items: List[String] = catching(classOf[Throwable]).opt (
        dk.getChildren(location).map(locationSlash + _)
      ).getOrElse(List[String]())

      val jobs = <jobs user={user}>
	  {items.flatMap( buildJobDescription )}
	  </jobs>

      cxt.nocache
      cxt.sendXML(jobs)
    } 
  }

  protected def doGetInfo(cxt: HttpRequestContext, path: String): Unit = {
    val subject = cxt.getSubject

    val subjectName = SecurityHelper.getUserName(subject)

    val user = path.takeWhile(_ != '/')

    if ((Some(user) != subjectName) && !SecurityHelper.isAdmin(subject)
      ) cxt.sendError(HttpServletResponse.SC_UNAUTHORIZED)
    else {

      val dk = webHelper.dk

      val subjectHolder: ISubjectHolder =
        Elixir.get(classOf[ISubjectHolder])
 
      val location = s"/job/store/$path"
      debug(s"doGetInfo $location")

      val optInfo = Job.build(location)(webHelper.dk).map { _.info }

      if (! optInfo.isDefined) {
        warn(s"Store $location not found")
        cxt.sendError(HttpServletResponse.SC_NOT_FOUND, "Job not found")
      } else {
        val xml = dk.getXML(optInfo.get)

        xml match {
          case Some(xml) =>
            cxt.nocache
            cxt.sendXML(xml)

          case None =>
            warn(s"Info ${optInfo.get} not found")
            cxt.sendError(HttpServletResponse.SC_NOT_FOUND, "Job Information not found")
        }
      }
    }
  }

  private def buildJobDescription(location: String): Option[Node] = {
    Job.build(location)(webHelper.dk).map { _.xml }
  }

  override def doPost(cxt: HttpRequestContext): Unit = {

    info(s"doPost(${cxt.path})")

    val path = trimTrailingSlash(cxt.path)

    if (path startsWith "/user/") doPostUser(cxt, path substring 6) 
    else                                   cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
  }

  protected def doPostUser(cxt: HttpRequestContext, path: String): Unit = {
    val subject = cxt.getSubject

    val subjectName = SecurityHelper.getUserName(subject)

    val user = path.takeWhile(_ != '/')

    if ((Some(user) != subjectName) && !SecurityHelper.isAdmin(subject)
      ) cxt.sendError(HttpServletResponse.SC_UNAUTHORIZED)
    else {
      val dk = webHelper.dk

      val location     = s"/job/store/$path"

      cxt.mode match {
        case Some("terminate") =>
          val optJob = Job.build(location)(webHelper.dk)
          optJob match {
            case Some(job) => terminateJob(cxt, job)
            case None      => cxt.sendError(HttpServletResponse.SC_NOT_FOUND, "Job not found")
          }

        case Some(mode) => cxt.sendError(400, s"POST unknown/unlicensed mode: $mode")
        case None       => cxt.sendError(HttpServletResponse.SC_BAD_REQUEST, s"POST missing mode: ${cxt.path}") 
      }
    } 
  }

  override def doDelete(cxt: HttpRequestContext): Unit = {
    info(s"doDelete(${cxt.path})")

    val path = trimTrailingSlash(cxt.path)

    if (path startsWith "/user/") doDeleteUser(cxt, path substring 6) 
    else                                   cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
  } 

  protected def doDeleteUser(cxt: HttpRequestContext, path: String): Unit = {

    val subject = cxt.getSubject

    val subjectName = SecurityHelper.getUserName(subject)

    val user = path.takeWhile(_ != '/')

    if ((Some(user) != subjectName) && !SecurityHelper.isAdmin(subject)
      ) cxt.sendError(HttpServletResponse.SC_UNAUTHORIZED)
    else {

      val dk = webHelper.dk

      val location     = s"/job/store/$path"
      info(s"Delete $location")

      Job.build(location)(webHelper.dk).foreach { job =>

        val jobInfo = job.info
        val logFile = job.jobInfo.logFile

        // Delete job info
        info(s"Deleting info: $jobInfo")
        dk.delete(jobInfo)

        // Delete job request
        info(s"Deleting request: $location")
        dk.delete(location)

        // Delete log file
        val r = Elixir.get(classOf[Repository])
        val fo = r.getFile(logFile)
        if (null != fo) ARM.run{ implicit arm => 
          val lock = arm.manage(fo.lock)

          info(s"Deleting logfile: ${fo.getPath}")
          fo.delete(lock)
        }
      }
    }
  }

  protected def terminateJob(cxt: HttpRequestContext, job: Job): Unit = {
    info(s"Terminate job ${job.store}")

    webHelper.dk.delete(job.info)
  }

  private def trimTrailingSlash(s: String): String = {
    if (s == null || !s.endsWith("/")) s
    else s.substring(0, s.length - 1)
  }
}

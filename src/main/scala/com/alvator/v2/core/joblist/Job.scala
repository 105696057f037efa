package com.alvator.v2.core.joblist

import scala.xml._
import com.alvator.v2.{LoggingHelper, XMLUtil}
import com.alvator.arch._
import XMLUtil._

import com.alvator.v2.arch._
import com.alvator.v2.repository.FileUtil
import com.alvator.v2.zook._

trait Job {
  def store: String
  def info: String
  def token: String
  def jobInfo: JobInfo

  def name: String      // display name taken from the job body
  def jobType: String   // data, report, output or chore
  def icon: String      // mime type of the job

  def result: Option[String] = jobInfo.result

  def xml: Node = <job name={name} type={jobType} store={store} info={info} icon={icon}
    status-code={jobInfo.statusCode} log-file={jobInfo.logFile} result={result.map(Text(_))}/>

}

object Job extends LoggingHelper {

  def build(location: String)(implicit dk: DomainKeeper): Option[Job] =
    dk.getXML(location).flatMap(build(location, _))

  def build(store: String, xml: Node)(implicit dk: DomainKeeper): Option[Job] = {
    try {
      val info = textOrFail(xml, "@info")
      val token = textOrFail(xml, "@token")
      JobInfo.build(info).flatMap { ji =>
        childElements(xml).headOption.flatMap { body =>
          val shortStore = store.split("/").last
          body.label match {
            case "data"   => Some(new DataJob(shortStore, info, token, body, ji))
            case "report" => Some(new ReportJob(shortStore, info, token, body, ji))
            case "output" => Some(new OutputJob(shortStore, info, token, body, ji))
            case "chore"  => Some(new ChoreJob(shortStore, info, token, body, ji))
            case _ => None
          }
        }
      }
    } catch {
      case e: Throwable =>
        error(s"Unable to read job from store $store: $e", e)
        None
    }
  }
}

class DataJob(val store: String, val info: String, val token: String, val body: Node,
              val jobInfo: JobInfo) extends Job {

  require(body.label == "data", s"Body label is '${body.label}', expected 'data'")

  def name: String = {
    val src = textOrFail(body, "@ds")
    val mimeInfo = Elixir.get(classOf[MimeInfo])
    val ext = mimeInfo.extension(new MimeType(icon))
    FileUtil.setExtension(FileUtil.getLastPath(src), ext)
  }

  val jobType = "data"
  val icon: String = jobInfo.mimeType.getOrElse("text/x-datasource")

}

class ReportJob(val store: String, val info: String, val token: String, val body: Node,
                val jobInfo: JobInfo) extends Job {

  require(body.label == "report", s"Body label is '${body.label}', expected 'report'")

  def name: String = {
    val src = textOrFail(body, "@template")
    val mimeInfo = Elixir.get(classOf[MimeInfo])
    val ext = mimeInfo.extension(new MimeType(icon))
    FileUtil.setExtension(FileUtil.getLastPath(src), ext)
  }

  val jobType = "report"
  val icon: String = jobInfo.mimeType.getOrElse("text/x-report-template")

}

class OutputJob(val store: String, val info: String, val token: String, val body: Node,
                val jobInfo: JobInfo) extends Job {

  require(body.label == "output", s"Body label is '${body.label}', expected 'output'")

  def name: String = {
    val src = textOrFail(body, "@source")
    FileUtil.getLastPath(src)
  }

  def icon: String = {
    val src = textOrFail(body, "@source")
    val ext = FileUtil.getExtension(src)
    val mimeInfo = Elixir.get(classOf[MimeInfo])
    mimeInfo.mimeType(ext) match {
      case Some(mt) => mt.value
      case None => MimeInfo.DefaultMimeType.value
    }
  }

  val jobType = "output"

}

class ChoreJob(val store: String, val info: String, val token: String, val body: Node,
               val jobInfo: JobInfo) extends Job {

  require(body.label == "chore", s"Body label is '${body.label}', expected 'chore'")
  val jobType = "chore"
  def name: String = FileUtil.getLastPath(textOrFail(body, "@job"))
  val icon: String = jobInfo.mimeType.getOrElse("text/x-job")

}

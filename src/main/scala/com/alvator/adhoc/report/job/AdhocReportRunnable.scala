/*
 * Runs a scheduled ad hoc report task. It serializes the task's XML document, applies the job
 * context's substitutions, and parses the result again. From the request child it builds the
 * report configuration and the request. The request is stored through StoreHelper and the stored
 * result is exported with GetExport. Each stage logs a debug message under the AdHocReport ID.
 * setTask must come before run, because run reads the stored task.
 */
package com.alvator.adhoc.report.job

import java.io.{StringReader, StringWriter}
import javax.xml.parsers.SAXParserFactory

import com.alvator.adhoc.report.web.GetExport
import com.alvator.adhoc.report.{ReportEngine, ReportRequest, StoreHelper}
import com.alvator.chore.model.{Task, XML}
import com.alvator.ers2.job.{JobContext, TaskRunnable}
import org.jdom2.output.XMLOutputter
import com.alvator.render.{RequestBodyString, ScheduledRequestContext}
import com.alvator.v2.XMLUtil

import scala.xml.Elem

class AdhocReportRunnable extends TaskRunnable {
  private var task: XML = _

  val ID = "AdHocReport"

  def setTask(t: Task): Unit = {
    // The cast throws ClassCastException for any task that is not an XML task.
    task = t.asInstanceOf[XML]
  }

  def getTask: Task = task

  def run(cxt: JobContext): Unit = {
    val reportRoot = task.getDocument.getRootElement
    val report = reportRoot.getAttributeValue("report")

    cxt.debug(ID, s"Preparing to render report $report")

    val out = new XMLOutputter
    val sw = new StringWriter
    out.output(task.getDocument, sw)
    // external entities are not resolved in the substituted task document
    val factory = SAXParserFactory.newInstance()
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    // Substitution works on the serialized text and the result is parsed again, so substituted
    // values become part of the markup.
    val xml: Elem = scala.xml.XML.withSAXParser(factory.newSAXParser()).load(new StringReader(cxt.substitute(sw.toString)))

    // This throws unless the parsed root has a request child. Its text form also becomes the
    // request body.
    val requestNode = XMLUtil.childOrFail(xml, "request")
    val reqcxt = new ScheduledRequestContext(report, Some("store"), cxt, task,
      new RequestBodyString(requestNode.toString))

    val config = ReportEngine.build(reqcxt, report)
    val request = ReportRequest.build(config, requestNode)

    cxt.debug(ID, "Report loaded and request prepared")

    val (key, render) = StoreHelper.handleStore(reqcxt, request)

    cxt.debug(ID, s"Store complete ($key,$render)")

    GetExport.render(reqcxt, key, render)

    cxt.debug(ID, "Export complete")
  }
}

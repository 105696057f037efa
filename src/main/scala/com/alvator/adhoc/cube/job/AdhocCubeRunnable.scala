/*
 * Runs a scheduled cube task from its XML document. The document is serialized, passed through the
 * job context's substitution, reparsed, and its request child is taken. The cube named by the
 * root's cube attribute is built, then the request is stored, and the returned key and render
 * value drive the export. setTask must be called before run, because run reads the task field.
 */
package com.alvator.adhoc.cube.job

import java.io.{StringReader, StringWriter}

import com.alvator.adhoc.cube.{CubeHelper, StoreHelper}
import com.alvator.chore.model.{Task, XML}
import com.alvator.ers2.job.{JobContext, TaskRunnable}
import org.jdom2.output.XMLOutputter
import com.alvator.render.{RequestBodyString, ScheduledRequestContext}
import com.alvator.v2.XMLUtil._
import com.alvator.v2.LoggingHelper

class AdhocCubeRunnable extends TaskRunnable with LoggingHelper {
  private var task: XML = _
  /**
   * The cast throws ClassCastException unless the task is an XML task.
   */
  def setTask(t: Task): Unit = task = t.asInstanceOf[XML]
  def getTask(): Task = task

  val ID = "AdHocCube"

  def run(cxt: JobContext) : Unit = {
    val reportRoot = task.getDocument().getRootElement()
    val cubeFilename = reportRoot.getAttributeValue("cube")

    cxt.debug(ID, s"Preparing to render cube $cubeFilename")
    val out = new XMLOutputter()
    val sw = new StringWriter()
    out.output(task.getDocument(), sw)
    // Substitution works on the serialized text, so it covers the whole document before it is
    // parsed again.
    val xml = scala.xml.XML.load(new StringReader(cxt.substitute(sw.toString())))
    var requestNode = childOrFail(xml, "request")

    val reqcxt = new ScheduledRequestContext(cubeFilename, Some("store"), cxt, task, new RequestBodyString(requestNode.toString()))
    val cube = CubeHelper.buildCube(reqcxt, cubeFilename)

    cxt.debug(ID, "Cube loaded and request prepared")

    val (key, render) = StoreHelper.handleStore(reqcxt, cube, requestNode)

    cxt.debug(ID, s"Store complete ($key,$render)")
    StoreHelper.renderExport(reqcxt, key, render)

    cxt.debug(ID, "Export complete")

  }

}

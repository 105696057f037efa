/*
 * Turns an in-memory report body back into text and feeds it to a pull parser, calling the
 * consumer only when field limits are off or not exceeded.
 */
package com.alvator.adhoc.report.export

import scala.xml._
import scala.xml.pull._
import com.alvator.adhoc.report.ReportBuilder

class BasicReportOutput(val checkLimits: Boolean,
    val response: Elem, val data: Elem) extends ReportOutput {
  require(response.label == "report")

  override def withData(fn: XMLEventReader => Unit): Unit = {
    if (!checkLimits || fieldCount <= ReportBuilder.FieldLimit) {
      val src = scala.io.Source.fromString(data.toString)
      fn(new XMLEventReader(src))
    }
  }
}

/*
 * Reads report metadata from the response element once, as the trait is initialized: digest,
 * header, footer, columns, derived totals, counts and title. Implementations supply the response,
 * the limit flag and the data-streaming hook. The title depends on checkLimits and fieldCount, so
 * it is built last.
 */
package com.alvator.adhoc.report.export

import scala.xml._
import scala.xml.pull._
import com.alvator.v2._
import com.alvator.cell.ColumnInfo
import com.alvator.adhoc.report.ReportBuilder
import XMLUtil._

trait ReportOutput extends LoggingHelper {
  import ReportLayout2._

  def response(): Elem
  def checkLimits(): Boolean
  val dataDigest = textOrFail(response, "@dataDigest")

  val header = response \ "header" head
  val footer = response \ "footer" head
  val columns = header \ "column" map { n => ColumnInfo.build(n) }
  val totals = deriveTotals(columns)
  val groupCount = textOrFail(response, "@groups").toInt
  val colCount = textOrFail(response, "@cols").toInt
  val fieldCount = textOrFail(response, "@fieldCount").toLong
  val title = getTitle

  // Implementations skip fn entirely when the field limit applies and is exceeded
  def withData(fn: XMLEventReader => Unit): Unit

  def getTitle(): String = {
    info(s"checkLimits: ${checkLimits} fieldCount: ${fieldCount}")
    // Mirrors the guard in both withData implementations, so an over-limit report gets this
    // warning as its title while its data is never streamed.
    if (checkLimits && fieldCount > ReportBuilder.FieldLimit) {
      s"Total field count (${fieldCount}) exceeds page limit: ${ReportBuilder.FieldLimit}. Please choose a different Display option."
    }
    else {
      textOrFail(response, "@title")
    }
  }
}

/*
 * Streams a report body from a file, through an ARM-managed buffered input stream, into a pull
 * parser. The consumer runs only when field limits are off or the field count stays within the
 * limit.
 */
package com.alvator.adhoc.report
package export

import java.io.File
import scala.xml._
import scala.xml.pull._
import com.alvator.v2._

class FileReportOutput(val checkLimits: Boolean, val response: Elem,
    val data: File) extends ReportOutput {
  import RichIO._

  require(response.label == "report")

  val BufferSize = 128000

  override def withData(fn: XMLEventReader => Unit): Unit = {
    if (!checkLimits || fieldCount <= ReportBuilder.FieldLimit) {
      ARM.run { arm =>
        val is = arm.manage(data.input.buffered(BufferSize))
        val src = scala.io.Source.fromInputStream(is)
        fn(new XMLEventReader(src))
      }
    }
  }
}

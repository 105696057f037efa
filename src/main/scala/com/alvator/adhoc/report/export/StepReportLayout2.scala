/*
 * Builds the same stepped layout one record at a time. Each record fills a row that is passed to
 * processRow. On record zero, each grouping column value closes its row early, so the next level
 * starts on a fresh row indented past it.
 */
package com.alvator.adhoc.report.export

import com.alvator.cell._
import com.alvator.cell.Text
import scala.xml._

class StepReportLayout2 (ro : ReportOutput) extends BlockReportLayout2 (ro) {
  override def addRecord (walker : XMLWalker, recIdx : Int) : Unit = {
    if (recIdx % 1000 == 0) info (s"processing $recIdx")
    val r = walker.xmlTree
    var row = emptyRow
    (r \ "f").zipWithIndex.foreach {case (f, x) => {
      // Only record index zero shows grouping values, and m_Groups.size stands in for the group
      // level.
      if (x < m_Groups.size && recIdx != 0) {
        val txt = new Text ("", "", ro.columns (x), itemStyle (recIdx % itemStyle.length))
        row.addCell (x, txt)
      } else {
        val value = getFieldValue (f)
        val txt = new Text (value, f.text, ro.columns (x), itemStyle (recIdx % itemStyle.length))
        row.addCell (x, txt)
        if (x < m_Groups.size) {
          (x + 1 until cols).foreach (fx => {
            row.addCell (fx, new Text ("", "", ro.columns (fx), itemStyle (recIdx % itemStyle.length)))
          })
          processRow (row)
          row = emptyRow
          (0 to x).foreach (fx => {
            row.addCell (fx, new Text ("", "", ro.columns (fx), itemStyle (recIdx % itemStyle.length)))
          })
        }
      }
    }}
    processRow (row)
  }
}

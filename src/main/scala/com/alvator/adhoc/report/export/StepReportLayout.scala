/*
 * Lays out a group's records in stepped form: on the first record each grouping column value gets
 * its own row, one column further right per level. Later records leave those columns blank and use
 * one row each, and the next free row is returned.
 */
package com.alvator.adhoc.report.export

import com.alvator.cell._
import scala.xml.Elem

class StepReportLayout (response : Elem) extends BlockReportLayout (response) {
  override protected def addRecords (y : Int, group : xml.Node, groupLevel : Int) : Int = {
    info (s"addRecords($y)")
    var first = true
    var nextY = y
    (group \ "r").zipWithIndex.foreach {case (r, idx) => {
      (r \ "f").zipWithIndex.foreach{case (f, x) => {
        if (idx % 1000 == 0) info (s"processing $idx")
        // Example with groupLevel 2, four columns and y 5: the first record A,B,C,D puts A on row
        // 5, B on row 6 and C with D on row 7, so the next record starts on row 8.
        if (x < groupLevel && !first) {
          val txt = new Text ("", "", columns (x), itemStyle (idx % itemStyle.length))
          setWidget (nextY, x, txt)
        } else {
          val value = getFieldValue (f)
          val txt = new Text (value, f.text, columns (x), itemStyle (idx % itemStyle.length))
          setWidget (nextY, x, txt)
          if (x < groupLevel) {
            (x + 1 until cols).foreach (fx => {
              setWidget (nextY, fx, new Text ("", "", columns (fx), itemStyle (idx % itemStyle.length)))
            })
            nextY += 1
            (0 to x).foreach (fx => {
              setWidget (nextY, fx, new Text ("", "", columns (fx), itemStyle (idx % itemStyle.length)))
            })
          }
        }
      }}
      first = false
      nextY += 1
    }}
    nextY
  }
}

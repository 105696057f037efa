/*
 * Reduces a block report to group headers and footers: records and group charts are suppressed,
 * only the first header is drawn through the parent, and later headers just push their value onto
 * m_Groups.
 */
package com.alvator.adhoc.report.export

import com.alvator.v2.XMLUtil
import scala.xml._

class SummaryLayout (response : Elem) extends BlockReportLayout (response) {
  override def showGroupHeaderChart () : Boolean = false
  override def showGroupFooterChart () : Boolean = false
  override protected def addRecords (y : Int, group : Node, groupLevel : Int) : Int = y

  private var shownHeader = false
  override protected def addGroupHeader (y : Int, group : Node, groupLevel : Int) : Int = {
    if (shownHeader) {
      val value = XMLUtil.textOrFail (group, "@value")
      m_Groups.push (value)
      y
    } else {
      shownHeader = true
      super.addGroupHeader (y, group, groupLevel)
    }
  }

  override protected def addGroupFooter (y : Int, group : Node, groupLevel : Int, showChart : Boolean) : Int = {
    // Footers above level 1 are drawn with the even item style and then pop m_Groups, matching the
    // push in addGroupHeader.
    if (groupLevel > 1) {
      val y2 = addFooter (y, group, "report-item-even", groupLevel, showChart)
      m_Groups.pop ()
      y2
    } else {
      super.addGroupFooter (y, group, groupLevel, showChart)
    }
  }
}

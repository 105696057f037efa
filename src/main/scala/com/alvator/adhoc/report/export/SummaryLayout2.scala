/*
 * Lays out a summary by walking report XML events. Each group's value attribute is pushed onto the
 * inherited m_Groups stack until its end tag pops it, and headers and footers go to the block
 * layout only inside a group.
 */
package com.alvator.adhoc.report.export

import scala.xml.pull._

class SummaryLayout2(ro: ReportOutput) extends BlockReportLayout2(ro) {
  override def showGroupHeaderChart(): Boolean = false

  override def showGroupFooterChart(): Boolean = false

  override def processXMLData(walker: XMLWalker) = {
    while (walker.hasNext()) walker.next() match {
      case EvElemStart(null, "group", attrs, ns) =>
        m_Groups.push(walker.attributeOrFail("value"))

      case EvElemStart(null, "header", attrs, ns) =>
        if (m_Groups.size > 0) {
          addGroupHeader(walker)
        }

      case EvElemStart(null, "footer", attrs, ns) =>
        if (m_Groups.size > 0) {
          addGroupFooter(walker)
        }

      case EvElemEnd(null, "group") =>
        m_Groups.pop()

      case _ =>
    }
  }

  // only the first group header is rendered in a summary
  private var shownHeader = false
  
  override def addGroupHeader(walker: XMLWalker): Unit = {
    walker.assertLabelIs("header")
    // The flag is set before rendering, so every later header is checked but dropped.
    if (!shownHeader) {
      shownHeader = true
      super.addGroupHeader(walker)
    }
  }
}

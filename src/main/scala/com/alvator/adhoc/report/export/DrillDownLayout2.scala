package com.alvator.adhoc.report.export

import com.alvator.adhoc.report.export.drill.DrillLayout
import com.alvator.adhoc.report.export.drill.GroupInfo
import com.alvator.adhoc.report.export.pagedhtml.NavigationList
import com.alvator.cell._
import com.alvator.v2.LoggingHelper
import scala.xml.pull._

/**
 * Creates a drill-down layout report.
 *
 * @param ro		report output
 */
class DrillDownLayout2(
	val ro: ReportOutput
) extends ReportLayout2
	with LoggingHelper
{
	protected var m_RowProcessor : RowProcessor = null

	private var _groupCount: Int = 0

	/**
	 * Builds the report, feeding its rows to the row processor.
	 */
	def build(rp: RowProcessor): Unit = {
		m_RowProcessor = rp
		info("build")
		m_RowProcessor.startRows()
		try {
			if (ro.colCount > 0) {
				// start with a top level group and add it as parent
				val top = new GroupInfo(getNextName(), ro.title)
				val block = new DrillLayout(ro, top, Nil, 0, m_RowProcessor)
				block.addTopReportTitle()
				block.addReportHeader()
				ro.withData(er => {
					buildGroupTree(block, new XMLWalker(er))
				})
				block.addReportFooter()
			}
		} catch {
			// Errors are logged and then rethrown to the caller.
			case e: Exception =>
				error(e, e)
				throw e
		} finally {
			// This balances the startRows above even when building throws.
			m_RowProcessor.endRows()
		}
	}

	def buildGroupTree(layout: DrillLayout, walker: XMLWalker): Option[Row] = {
		var recIdx = 0
		var optReturn: Option[Row] = None
		while (walker.hasNext) walker.next match {
			case EvElemStart(null, "group", att, ns) =>
				val path = getNextName()
				info(s"processing group ${_groupCount}")
				val value = walker.attributeOrFail("value")
				val gi = GroupInfo(path, value)
				walker.next()
				// build the sub-group between its own startRows/endRows
				m_RowProcessor.startRows()
				val optRow = try {
					val drillLayout = layout.childLayout(gi)
					drillLayout.addReportTitle()
					drillLayout.addReportHeader()
					buildGroupTree(drillLayout, walker)
				} finally {
					m_RowProcessor.endRows()
				}
				// The sub-group's footer row is emitted after its endRows, into the enclosing
				// group's rows.
				optRow.foreach(m_RowProcessor.processRow)

			case EvElemStart(null, "header", att, ns) =>
				// The top layout has depth 0, so its header and footer elements are skipped.
				if (layout.depth > 0)
					layout.addGroupHeader(walker)

			case EvElemStart(null, "r", att, ns) =>
				// for a detail row
				// add the details to the current layout
				layout.addRecord(walker, recIdx)
				// recIdx counts records within this group level only, restarting at 0 in each
				// recursive call.
				recIdx += 1

			case EvElemStart(null, "footer", att, ns) =>
				if (layout.depth > 0)
					optReturn = layout.addGroupFooter(walker)

			case EvElemEnd(null, "group") =>
				return optReturn
			case _ =>
		}
		// None is returned when the stream ends without a closing group element.
		None
	}

	def getNextName(): String = {
		// return unique names for the output files for the groups
		// pad to 8 characters and split into two directories of 4
		_groupCount += 1
		// The 8-character padded count is split into two 4-character directories, giving
		// ../../XXXX/YYYY/index.html.
		val idx = pad44(_groupCount.toString)
		s"../../$idx/index.html"
	}

	private def pad44(s: String) = {
		val padded = NavigationList.pad8(s)
		padded.substring(0, 4) + "/" + padded.substring(4)
	}

}

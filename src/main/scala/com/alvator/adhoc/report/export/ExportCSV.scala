/*
 * Builds the layout named in the saver's render details when constructed, then keeps its cell
 * structures.
 */
package com.alvator.adhoc.report.export

import com.alvator.adhoc.report._
import com.alvator.csv._

/** Export a report in CSV format */
class ExportCSV(val saver : ReportSaver) extends CSVHelper
{
	val rd = saver.renderDetails
	val layout = ReportLayout.getInstance(rd("layout").get, saver.output)

	// Must run before the next line, which reads the layout's cell structures.
	layout.build
	val cellStructures = layout.cellStructures
}

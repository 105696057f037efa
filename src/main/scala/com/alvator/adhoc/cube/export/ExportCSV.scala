/*
 * Holds a cube saver for CSV export, with CSV helpers mixed in.
 */
package com.alvator.adhoc.cube.export

import com.alvator.adhoc.cube.CubeSaver
import com.alvator.csv._

class ExportCSV (val saver: CubeSaver) extends CSVHelper {
	/**
	 * Read once at construction from the saver's layout.
	 */
	val cellStructures = saver.layout.chartAndCells
}

package com.alvator.adhoc.report.export

import com.alvator.cell._
import scala.xml._

/** Contains the tree structure to drill down to the required data */
class DrillDownContext(
	val groups: List[Node],
	val cs: CellStructure,
	val idxs: List[Int]
) {
}

package com.alvator.adhoc.report.export

import com.alvator.cell._

/** This class splits a cell structure into parts for export, based on row types */
object CellStructureSplitter {
	def splitGroups(cs : CellStructure) : List[(String, CellStructure)] = {
		splitGroups(cs, 0, 0)
	}
	def splitCharts(namedcss : List[(String, CellStructure)]) : List[(String, CellStructure)] = {
		namedcss flatMap(splitCharts(_, 0))
	}
	/** Splits the cell structure so that each chart row gets a cell structure of its own */
	private def splitCharts(namedcs : (String, CellStructure), start : Int) : List[(String, CellStructure)] = {
		val (name, cs) = namedcs
		start match {
			case x if x == cs.rows.size => Nil
			case _ => {
				// indexWhere gives -1 when no later row has a chart, so idx becomes start - 1 and
				// falls through to the last case. For example, start 3 with no chart gives idx 2.
				cs.rows.drop(start).indexWhere(hasChart) + start match {
					case idx if idx == start => (s"${name}-chart", buildStructure(cs, start, start + 1 )) :: splitCharts(namedcs, start + 1)
					case idx if idx > start => (name, buildStructure(cs, start, idx)) :: splitCharts(namedcs, idx)
					// With no chart anywhere (start 0), the original pair is returned unchanged
					// rather than rebuilt.
					case _ => if (start > 0) (name, buildStructure(cs, start, cs.rows.size)) :: Nil else namedcs :: Nil
				}
			}
		}
	}

	private def splitGroups(cs : CellStructure, start : Int, row : Int) : List[(String, CellStructure)] = {
		if (row >= cs.rows.size)
			(cs.rows(start).rowName.getOrElse(""), buildStructure(cs, start, row)) :: Nil
		else cs.rows(row).rowType  match {
			// These row types open a new part. Each part is named from its first row's rowName, or
			// "" when that row has none.
			case Some("group-header-1") | Some("report-footer") => {
				(cs.rows(start).rowName.getOrElse(""), buildStructure(cs, start, row)) :: splitGroups(cs, row, row + 1)
			}
			case _ => splitGroups(cs, start, row + 1)
		}
	}
	/** Build a structure from a portion of the original */
	private def buildStructure(cs : CellStructure, start : Int, end : Int) : CellStructure = {
		val newcs = new CellStructure(cs.name, cs.columns)
		newcs.rows ++= cs.rows.slice(start, end)
		newcs
	}
	/**
	 * Only the first cell of the row decides whether it is a chart row.
	 */
	private def hasChart(row : Row) = row.cells(0).data().isInstanceOf[Chart]
}

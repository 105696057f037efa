/*
 * Picks a layout class from its name and adjusts column types for totals. It also gives every
 * layout shared helpers for reading chart sizes and field values from the report XML.
 */
package com.alvator.adhoc.report.export

import scala.xml._
import com.alvator.cell._
import com.alvator.data2.DataType
import com.alvator.v2.XMLUtil._
import com.alvator.data2.function.FunctionFactory

object ReportLayout {
  /**
   * Unknown names fall back to the block layout, the same as block.
   */
  def getInstance(name: String, xml: Elem): ReportLayout = name match {
    case "block"             => new BlockReportLayout(xml)
    case "step"              => new StepReportLayout(xml)
    case "alignleft"         => new AlignLeftLayout(xml)
    case "masterdetail"      => new MasterDetailLayout(xml)
    case "masterdetaildrill" => new DrillDownLayout(xml)
    case "summary"           => new SummaryLayout(xml)
    case _                   => new BlockReportLayout(xml)
  }

  /**
   * A column with an aggregate function gets that function's result type. Columns with no
   * function, or whose function the factory returns null for, keep their type.
   */
  def deriveTotals(cols: Seq[ColumnInfo]): Seq[ColumnInfo] = cols.map { col =>
    val dt = DataType.getInstance(col.typeName)

    col.fn match {
      case Some(fnName) => {
        val fn = FunctionFactory.newFunction(dt, fnName)

        // Column DataType - could be erased by Function
        if (fn == null) col
        else col.withTypeName(fn.getResultType(dt).getTypeName)
      }

      case None => col
    }
  }

}

abstract class ReportLayout {
  def cellStructures: List[CellStructure]
  val dataDigest: String
  def build: Unit

  def buildScripts: List[Elem] = Nil

  def buildChartCell(chart: Node) = {
    val width = textOrFail(chart, "@width").toInt
    val height = textOrFail(chart, "@height").toInt
    val id = textOrFail(chart, "@id")

    new Chart("chart-" + id, width, height)
  }

  /**
   * Prefers the value attribute, else the node's text.
   */
  def getFieldValue(f: Node) = textOrElse(f, "@value", f.text)
}

/*
 * Chooses layouts by name and types totals columns the same way as the XML-built layouts. Here
 * each layout is built from a ReportOutput and filled through a RowProcessor passed to build.
 */
package com.alvator.adhoc.report.export

import scala.xml._
import com.alvator.cell._
import com.alvator.data2.DataType
import com.alvator.v2.XMLUtil._
import com.alvator.data2.function.FunctionFactory

object ReportLayout2 {
  def getInstance(name: String, ro: ReportOutput): ReportLayout2 = name match {
    case "block"             => new BlockReportLayout2(ro)
    case "step"              => new StepReportLayout2(ro)
    case "alignleft"         => new AlignLeftLayout2(ro)
    case "masterdetail"      => new MasterDetailLayout2(ro)
    case "masterdetaildrill" => new DrillDownLayout2(ro)
    case "summary"           => new SummaryLayout2(ro)
    case _                   => new BlockReportLayout2(ro)
  }

  /**
   * Only block, step and alignleft ask for page limits. Any other name, unknown ones included,
   * gets false, though getInstance still maps unknown names to block.
   */
  def needsPageLimits(name: String) = name match {
    case "block" | "step" | "alignleft" => true
    case _                              => false
  }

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

abstract class ReportLayout2 {
  def ro: ReportOutput
  def buildScripts: List[Elem] = Nil
  def build(rp: RowProcessor): Unit

  /**
   * Width and height must parse as integers, else toInt throws; the id gets a chart- prefix to
   * name the cell.
   */
  def buildChartCell(chart: Node) = {
    val width = textOrFail(chart, "@width").toInt
    val height = textOrFail(chart, "@height").toInt
    val id = textOrFail(chart, "@id")

    new Chart("chart-" + id, width, height)
  }

  def getFieldValue(f: Node) = textOrElse(f, "@value", f.text)
}

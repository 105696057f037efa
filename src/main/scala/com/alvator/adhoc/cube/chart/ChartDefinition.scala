/*
 * Builds a chart2 model Chart from a cube chart request and a DataTable. A chartType beginning
 * with "Pie-" produces a PieType, and any other chartType produces a CategoryType. Both map the
 * first column to the key source and each later column to a value source. Both also take the
 * legend anchor from the request and keep key order.
 */
package com.alvator.adhoc.cube.chart

import com.alvator.adhoc.cube.request.Chart
import com.alvator.chart2.model._
import com.alvator.data2.DataTable
import com.alvator.report2.raw.model.ControlSource

object ChartDefinition {

  def getIChart(chart: Chart, table: DataTable): IChart = {
    val c = new com.alvator.chart2.model.Chart
    c.setType(chart.chartType)
    // The prefix test is case-sensitive, so any other spelling falls through to a category chart.
    if (chart.chartType.startsWith("Pie-"))
      c.setChartType(pieType(chart, table))
    else
      c.setChartType(categoryType(chart, table))
    c
  }

  def pieType(chart: Chart, table: DataTable): PieType = {
    val schema = table.getSchema
    val pt = new PieType
    pt.setPieUi(new PieUi)

    val keySource = new ControlSource
    // With zero columns the key source stays an untyped ControlSource with no field, and the value
    // loop adds nothing.
    if (schema.getColumnCount > 0) {
      keySource.setType("Field")
      keySource.setField(schema.getColumnName(0))
    }
    pt.setKeySource(keySource)

    val valueSource = new ControlSourceList
    // Columns 1 to count-1 become value series in column order: for columns A, B, C the key is A
    // and the values are B then C.
    for (i <- 1 until schema.getColumnCount) {
      val cs = new ControlSource
      cs.setType("Field")
      cs.setField(schema.getColumnName(i))
      valueSource.addControlSource(cs)
    }
    pt.setValueSource(valueSource)

    val legend = new Legend
    legend.setAnchor(chart.legendType)
    pt.setLegend(legend)

    pt.setRetainKeyOrder(true)
    pt
  }

  def categoryType(chart: Chart, table: DataTable): CategoryType = {
    val schema = table.getSchema
    val ct = new CategoryType
    val ui = new CategoryUi
    // Both axes keep their default settings; this method only attaches them to the UI.
    val keyAxis = new Axis
    val valueAxis = new Axis
    ui.setKeyAxis(keyAxis)
    ui.setValueAxis(valueAxis)
    ct.setCategoryUi(ui)

    val keySource = new ControlSource
    if (schema.getColumnCount > 0) {
      keySource.setType("Field")
      keySource.setField(schema.getColumnName(0))
    }
    ct.setKeySource(keySource)

    val valueSource = new ControlSourceList
    for (i <- 1 until schema.getColumnCount) {
      val cs = new ControlSource
      cs.setType("Field")
      cs.setField(schema.getColumnName(i))
      valueSource.addControlSource(cs)
    }
    ct.setValueSource(valueSource)

    val legend = new Legend
    legend.setAnchor(chart.legendType)
    ct.setLegend(legend)

    ct.setRetainKeyOrder(true)
    ct
  }
}

/*
 * Turns a ChartInfo and a DataTable's schema into a chart model, reading only column names and not
 * rows. getIChart builds a pie layout when the chart type name starts with "Pie-", and a category
 * layout otherwise. Both builders use column 0 as the key field and every later column as a value
 * field. They also copy the legend anchor and keep key order.
 */
package com.alvator.adhoc.report.chart

import com.alvator.report2.raw.model.ControlSource
import com.alvator.chart2.model._
import com.alvator.adhoc.chart.ChartInfo
import com.alvator.data2.DataTable

object ChartDefinition {
  def getIChart(chart: ChartInfo, table: DataTable): IChart = {
    val c = new Chart()
    c.setType(chart.chartType.name)
    // A name such as "Pie-x" takes the pie branch. Any other name becomes a category chart.
    if (chart.chartType.name.startsWith("Pie-")) c.setChartType(pieType(chart, table))
    else c.setChartType(categoryType(chart, table))
    c
  }

  def pieType(chart: ChartInfo, table: DataTable): PieType = {
    val schema = table.getSchema
    val pt = new PieType();
    pt.setPieUi(new PieUi())

    val keySource = new ControlSource
    // With zero columns the key source is left without a type or field, and the value list below
    // stays empty.
    if (schema.getColumnCount > 0) {
      keySource.setType("Field")
      keySource.setField(schema.getColumnName(0))
    }
    pt.setKeySource(keySource)

    val valueSource = new ControlSourceList()
    // Starts at 1 because column 0 is the key. Columns (region, sales, cost) give key region and
    // values sales and cost.
    for (i <- 1 until schema.getColumnCount) {
      val cs = new ControlSource
      cs.setType("Field")
      cs.setField(schema.getColumnName(i))
      valueSource.addControlSource(cs)
    }
    pt.setValueSource(valueSource)

    val legend = new Legend()
    legend.setAnchor(chart.legend.name)
    pt.setLegend(legend)
    pt.setRetainKeyOrder(true)

    pt
  }

  /**
   * Binds fields the same way as pieType, and adds fresh key and value axes to its UI.
   */
  def categoryType(chart: ChartInfo, table: DataTable): CategoryType= {
    val schema = table.getSchema
    val ct = new CategoryType()
    val ui = new CategoryUi()
    val keyAxis = new Axis()
    val valueAxis = new Axis()
    ui.setKeyAxis(keyAxis)
    ui.setValueAxis(valueAxis)
    ct.setCategoryUi(ui)

    val keySource = new ControlSource
    if (schema.getColumnCount > 0) {
      keySource.setType("Field")
      keySource.setField(schema.getColumnName(0))
    }
    ct.setKeySource(keySource)

    val valueSource = new ControlSourceList()
    for (i <- 1 until schema.getColumnCount) {
      val cs = new ControlSource
      cs.setType("Field")
      cs.setField(schema.getColumnName(i))
      valueSource.addControlSource(cs)
    }
    ct.setValueSource(valueSource)

    val legend = new Legend()
    legend.setAnchor(chart.legend.name)
    ct.setLegend(legend)
    ct.setRetainKeyOrder(true)

    ct
  }
}

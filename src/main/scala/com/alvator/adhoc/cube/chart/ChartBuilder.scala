/*
 * Builds JFreeChart charts from a chart request and data table through the definition, renderer
 * and dataset factories, and wraps cube results as chart data only when the request holds a chart.
 */
package com.alvator.adhoc.cube.chart

import com.alvator.adhoc.cube._
import com.alvator.adhoc.cube.request._
import com.alvator.chart2.data.ChartDataFactory
import com.alvator.chart2.renderer._
import com.alvator.data2.DataTable
import org.jfree.chart.JFreeChart
import org.jfree.chart.labels.StandardPieToolTipGenerator
import org.jfree.chart.plot.{MultiplePiePlot, PiePlot}

object ChartBuilder {

	def buildChart(chart: Chart, table: DataTable): JFreeChart = {
		val iChart = ChartDefinition.getIChart(chart, table)
		val cr = ChartRenderFactory.getRenderer(iChart)
		val dsh = ChartDataFactory.getDatasetHolder(table, iChart)
		val jfc = cr.getChart(null, dsh)
		// Multiple-pie plots lose the per-pie legend and get standard pie tooltips.
		jfc.getPlot match {
			case plot: MultiplePiePlot =>
				plot.getPieChart.removeLegend
				plot.getPieChart.getPlot.asInstanceOf[PiePlot].setToolTipGenerator(new StandardPieToolTipGenerator)
			case _ => // NO-OP
		}
		jfc
	}

	def buildChartData(fcp: CubeProcessor): Option[ChartData] =
		for (chart <- fcp.request.chart) yield
			ChartData.getChartData(fcp, chart.data)
}

/*
 * Renders a report chart to an image. build creates the JFreeChart from the chart definition and
 * data, runs the matching configured scripts against it, then paints it onto a white ARGB canvas.
 * buildChart must run before applyConfig, because the scripts receive the built chart.
 */
package com.alvator.adhoc.report.chart

import java.awt.Color
import java.awt.image.BufferedImage

import com.alvator.adhoc.report._
import com.alvator.chart2.data._
import com.alvator.chart2.renderer._
import com.alvator.v2.LoggingHelper
import com.alvator.v2.script.ScriptEngine
import org.jfree.chart._
import org.jfree.chart.labels.StandardPieToolTipGenerator
import org.jfree.chart.plot._

object ChartBuilder extends LoggingHelper {

  def build(config: ReportConfig, rc: ReportChart) = {
    val jfc = buildChart(rc)
    applyConfig(config, rc, jfc)
    buildImage(rc, jfc)
  }

  def buildChart(rc: ReportChart) = {
    val chart = rc.chartInfo
    val table = rc.chartData

    val iChart = ChartDefinition.getIChart(chart, table)
    val cr = ChartRenderFactory.getRenderer(iChart)
    val dsh = ChartDataFactory.getDatasetHolder(table, iChart)
    val jfc = cr.getChart(null, dsh)
    jfc.getPlot match {
      // For multiple-pie plots, the legend of the per-pie template chart is removed and a pie
      // tool-tip generator is set on its plot.
      case mpp: MultiplePiePlot =>
        mpp.getPieChart.removeLegend()
        mpp.getPieChart.getPlot
          .asInstanceOf[PiePlot]
          .setToolTipGenerator(new StandardPieToolTipGenerator())
      case _ =>
    }
    jfc
  }

  def applyConfig(config: ReportConfig, rc: ReportChart, jfc: JFreeChart) {
    val chartType = rc.chartInfo.chartType.name
    val configs = config.chartConfigs
      .filter(_.appliesTo.contains(chartType))

    // User config names run in sorted order, and a config named "*" matches every name, so it runs
    // once per user config entry.
    rc.chartInfo.userConfig.sorted.foreach(ucName =>
      configs
        .filter(cc => cc.name == ucName || cc.name == "*")
        .foreach { chartConfig =>
          val js = chartConfig.script.substitute(rc.chartInfo.parameters)
          // A failing script is logged with its source and skipped, so later scripts still run.
          try {
            ScriptEngine.eval(
              ScriptEngine.scope(Map("data" -> rc.table, "chart" -> jfc)))(js)
          }
          catch {
            case ex: Exception =>
              info(s"-------\n$js\n-------")
              error(s"Error in JavaScript: $ex", ex)
          }
        })
  }

  def buildImage(rc: ReportChart, jfc: JFreeChart) = {
    val chartInfo = rc.chartInfo
    val info = new ChartRenderingInfo()
    val img =
      new BufferedImage(chartInfo.width,
                        chartInfo.height,
                        BufferedImage.TYPE_INT_ARGB)
    val chartImg =
      jfc.createBufferedImage(chartInfo.width, chartInfo.height, info)
    // Drawing onto a white-filled canvas leaves white wherever the chart image is transparent.
    val g = img.getGraphics
    g.setColor(Color.WHITE)
    g.fillRect(0, 0, chartInfo.width, chartInfo.height)
    g.drawImage(chartImg, 0, 0, null)
    g.dispose()

    (img, info)
  }

}

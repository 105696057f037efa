/*
 * Builds a JFreeChart XY plot in which the source dataset is drawn as filled shapes and each
 * configured data model's analysis result is overlaid on it. getChart applies the axis, grid,
 * legend and title settings from the chart type, then calls analysis. analysis flattens the source
 * into per-series point arrays with extractData, runs DataAnalysis.process once per model, and
 * rebuilds each result with convertToXYDataset. xyRenderer then picks a line or spline renderer
 * for each overlay by algorithm name.
 */
package com.alvator.chart2.renderer

import scala.collection.JavaConversions._
import scala.collection.mutable.ArrayBuffer

import com.alvator.ui.StandardColor
import com.alvator.chart2.model.{DataAnalysisXYType, DataModel, IChart}
import com.alvator.chart2.renderer.AbstractChartRenderer._
import com.alvator.report2.data.analysis.{DataAnalysis, PolynomialFitterAnalyzer, SimpleLinearRegression}
import org.jfree.chart.plot.{PlotOrientation, XYPlot}
import org.jfree.chart.renderer.xy.{AbstractXYItemRenderer, StandardXYItemRenderer, XYLineAndShapeRenderer, XYSplineRenderer}
import org.jfree.chart.JFreeChart
import org.jfree.data.time.TimeSeriesCollection
import org.jfree.data.xy.{DefaultXYDataset, XYDataset}

class DataAnalysisXYRenderer(chart: IChart) extends XYRenderer(chart) {
  override def getChart(cxt: Any, data: DatasetHolder): JFreeChart = {
    val ds = data.getDataset.asInstanceOf[XYDataset]
    val isTimeSeries = ds.isInstanceOf[TimeSeriesCollection]
    val vas = getXYAxis(ds)
    val xAxis = vas(0)
    val yAxis = vas(1)
    val renderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES)
    renderer.setBaseShapesFilled(true)
    val plot = new XYPlot(ds, xAxis, yAxis, renderer)

    plot.setOrientation(PlotOrientation.VERTICAL)

    // The cast throws ClassCastException when the chart's type is not a DataAnalysisXYType.
    val chartType = m_Chart.getChartType.asInstanceOf[DataAnalysisXYType]

    val models = chartType.getDataModelList
    val xyuiInfo = chartType.getXYUi

    // Background properties
    plot.setBackgroundPaint(StandardColor.lookup(xyuiInfo.getPlotBackground))

    // Setting X, Y axis
    setRangeAxis(plot, xyuiInfo.getYAxis)
    setDomainAxis(plot, xyuiInfo.getXAxis)

    // Plot properties
    XYRenderer.setValue(this, m_Chart, plot, xyuiInfo.getValue, xyuiInfo.getPositivePosition, xyuiInfo.getNegativePosition)

    // Grid properties
    plot.setDomainGridlinesVisible(xyuiInfo.isDomainGridlinesVisible)
    plot.setRangeGridlinesVisible(xyuiInfo.isRangeGridlinesVisible)

    // Each analysis result gets its own dataset and renderer after the base one at index 0
    val results = analysis(ds, models.toList)(isTimeSeries)
    for (index <- 0 to results.length - 1) {
      // Results take slots 1..n, so the source dataset and its shape renderer stay at slot 0; with
      // two results, the overlays go to slots 1 and 2.
      val rendererPos = index + 1
      val result = results(index)
      val algorithmName = result._1
      val series = result._2
      val xyRenderLine = xyRenderer(algorithmName)
      plot.setDataset(rendererPos, series)
      plot.setRenderer(rendererPos, xyRenderLine)
    }

    val chartPlot = new JFreeChart(plot)

    setLegend(chartPlot, chartType.getLegend, data.getLegend)
    setTitle(chartPlot, chartType.getTitle, data.getTitle)

    chartPlot.setBackgroundPaint(m_Chart.getBackgroundColor)

    processScript(cxt, chartPlot, m_Chart.getOnConfigure)

    chartPlot
  }

  /**
   * Linear regression and any unrecognised name are drawn as lines without shapes; polynomial fits
   * use a spline renderer, so the fitted curve is smoothed between points.
   */
  def xyRenderer(algorithmName: String): AbstractXYItemRenderer = algorithmName match {
    case SimpleLinearRegression.name =>
      new XYLineAndShapeRenderer(true, false)

    case PolynomialFitterAnalyzer.name =>
      new XYSplineRenderer()

    case _ =>
      new XYLineAndShapeRenderer(true, false)
  }

  /**
   * Returns one (algorithmName, dataset) pair per result that process yields, so a model that
   * yields nothing adds no overlay.
   */
  def analysis(xyDS: XYDataset, dataModels: List[DataModel])(implicit isTimeSeries: Boolean = false): List[(String, XYDataset)] = {
    val (names, series) = extractData(xyDS)
    (for {dm <- dataModels
          algorithmName = dm.getName
          displayName = dm.getDisplayName
          // Parameters are keyed by each parameter's own name, not by the map key; if two
          // parameters share a name, toMap keeps the last one.
          params = (for{es <- dm.getDataModelParamMap.entrySet()
                        dmp = es.getValue} yield(dmp.getName -> dmp.getValue)).toMap
    } yield {
      // Each result's series must line up one to one with the source series names, or the assert
      // in convertToXYDataset fails.
      for {r <- DataAnalysis.process(series)(algorithmName, params)} yield(algorithmName, convertToXYDataset(algorithmName, Option(displayName), names, r.series))
    }).flatten
  }

  def convertToXYDataset(algorithmName: String, displayName: Option[String], names: List[String], series: List[Array[Array[Double]]])
                        (implicit isTimeSeries: Boolean = false): XYDataset = {
    val seriesLen  = series.length
    val nameLen = names.length
    assert(seriesLen == nameLen)

    val dsSet = new DefaultXYDataset()
    for (idx <- 0 until seriesLen) {
      val ser = series(idx)
      val abx = new ArrayBuffer[Double]()
      val aby = new ArrayBuffer[Double]()
      // Each point is an [x, y] pair, which is split into the separate x and y rows that
      // DefaultXYDataset.addSeries expects.
      ser.foreach{d =>
        abx += d(0)
        aby += d(1)
      }
      val result = Array(abx.toArray, aby.toArray)
      // For example, source series "Sales" with display name "Trend" becomes "Sales (Trend)"; a
      // null or empty display name leaves "Sales" unchanged.
      val display = {
        val name = displayName.getOrElse("")
        if(name.isEmpty) name else " (" + name + ")"
      }
      dsSet.addSeries(names(idx) + display, result)
    }
    dsSet
  }

  /**
   * Returns the series keys as strings, paired by index with arrays of [x, y] points; a dataset
   * with no series gives two empty lists.
   */
  def extractData(xyDS: XYDataset): (List[String], List[Array[Array[Double]]]) = {
    val seriesCnt = xyDS.getSeriesCount
    val allData = for (si <- 0 to seriesCnt - 1) yield {
      val seriesKey = xyDS.getSeriesKey(si).toString
      val itemCount = xyDS.getItemCount(si)
      // For a TimeSeriesCollection, getXValue gives the time period as milliseconds, so the
      // analysis works on numeric x values.
      val data = (for (i <- 0 to itemCount - 1) yield Array(xyDS.getXValue(si, i), xyDS.getYValue(si, i))).toArray
      (seriesKey, data)
    }
    allData.toList.unzip
  }
}

/*
 * Builds a high-low chart: the dataset, taken as an XYDataset, is drawn on a date axis against a
 * number axis with JFreeChart's HighLowRenderer. The UI background and axis settings, the legend,
 * the title and the background colour are then applied, and the configure script runs last.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.HighLowItemLabelGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

public class HighLowRenderer extends Abstract2DChartRenderer {

// ============================================================================================

   public HighLowRenderer(IChart chart) {
      super(chart);
      // The cast throws ClassCastException when the chart type is not a HighLowType.
      m_HighLowType = (HighLowType)chart.getChartType();
   }

// ============================================================================================

   public JFreeChart getChart(Object cxt, DatasetHolder data) throws ChartException {

      HighLowUi highLowUi = m_HighLowType.getHighLowUi();

      DateAxis timeAxis = new DateAxis();
      NumberAxis valueAxis = new NumberAxis();
	  org.jfree.chart.renderer.xy.HighLowRenderer renderer = new org.jfree.chart.renderer.xy.HighLowRenderer();
	  renderer.setToolTipGenerator(new HighLowItemLabelGenerator());

	  XYPlot plot = new XYPlot((XYDataset)data.getDataset(), timeAxis, valueAxis, renderer);

      plot.setBackgroundPaint(StandardColor.lookup(highLowUi.getPlotBackground(), (Color)null));
      // The key axis settings are passed to setRangeAxis, which is the number axis, and the value
      // axis settings to setDomainAxis, which is the date axis.
      setRangeAxis(plot, highLowUi.getKeyAxis());
      setDomainAxis(plot, highLowUi.getValueAxis());

      JFreeChart freeChart = new JFreeChart(plot);

      setLegend(freeChart, m_HighLowType.getLegend(), data.getLegend());
      setTitle(freeChart, m_HighLowType.getTitle(), data.getTitle());
      freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());

      // This runs after every other setting, so the script sees the finished chart and its changes
      // stay.
      processScript(cxt, freeChart, m_Chart.getOnConfigure());

      return freeChart;
   }

// ============================================================================================

   private HighLowType m_HighLowType;
}

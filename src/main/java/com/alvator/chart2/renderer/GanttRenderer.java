/*
 * Builds a horizontal Gantt chart for a chart whose type is a GanttTaskType. getChart puts the
 * dataset, taken as a CategoryDataset, into a category plot with a category axis and a date axis.
 * It then applies the task UI settings, the legend, the title and the background before running
 * the chart's configure script.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.GanttTaskUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.text.DateFormat;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.labels.IntervalCategoryToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;

public class GanttRenderer extends Abstract2DChartRenderer {

// ============================================================================================

   public GanttRenderer(IChart chart) {
      super(chart);
      // The cast throws ClassCastException if the chart type is not a GanttTaskType.
      m_ChartType = (GanttTaskType)chart.getChartType();
   }

// ============================================================================================

   public JFreeChart getChart(Object cxt, DatasetHolder data) throws ChartException {

      GanttTaskUi ui = m_ChartType.getGanttTaskUi();

	  CategoryAxis cat = new CategoryAxis();
	  DateAxis date = new DateAxis();

      CategoryItemRenderer renderer = new org.jfree.chart.renderer.category.GanttRenderer();
	  // In this interval tooltip, {3} and {4} are a task's start and end values, shown with the
	  // default-locale date format.
	  renderer.setBaseToolTipGenerator(new IntervalCategoryToolTipGenerator("{3} - {4}", DateFormat.getDateInstance()));

	  ElxCategoryPlot plot = new ElxCategoryPlot((CategoryDataset)data.getDataset(), cat, date,  renderer);
	   // With horizontal orientation the categories run down the side and the date axis runs
	   // across.
	   plot.setOrientation(PlotOrientation.HORIZONTAL);

	   setRangeAxis(plot, ui.getValueAxis());
	   setDomainAxis(plot, ui.getKeyAxis());

	   plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
	   plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());

	   plot.setBackgroundPaint(StandardColor.lookup(ui.getPlotBackground(), (Color)null));

      JFreeChart freeChart = new JFreeChart(plot);

      setLegend(freeChart, m_ChartType.getLegend(), data.getLegend());
      setTitle(freeChart, m_ChartType.getTitle(), data.getTitle());
      freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());
      // The configure script runs after every other setting, so nothing here overwrites what it
      // changes.
      processScript(cxt, freeChart, m_Chart.getOnConfigure());

      return freeChart;
   }

// ============================================================================================

   private GanttTaskType m_ChartType;
}

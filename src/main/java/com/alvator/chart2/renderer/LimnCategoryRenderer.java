/*
 * Renders a 3D category chart on a LimnPlot built from the whole chart and its data. The legend,
 * the title and the backgrounds are added, and the camera angle comes from the Category3dUi
 * settings.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.LimnPlot;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.Category3dUi;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.StandardColor;
import com.alvator.util.Angle3d;

import java.awt.Color;

import org.jfree.chart.JFreeChart;

public class LimnCategoryRenderer extends AbstractChartRenderer {

// ==============================================================================================

   public LimnCategoryRenderer(IChart chart) {
      super(chart);
      ChartType ct = chart.getChartType();
      // The assert runs only when assertions are enabled; otherwise a wrong type fails at the cast
      // below with ClassCastException.
      assert(ct instanceof Category3dType);
      m_CategoryType = (Category3dType)ct;
   }

// ==============================================================================================

   public JFreeChart getChart(Object cxt, DatasetHolder data) throws ChartException {
      Category3dUi ui = m_CategoryType.getCategory3dUi();
      // This cast requires the chart to be a Chart, not just an IChart.
      LimnPlot limnPlot = new LimnPlot((Chart)m_Chart, data);

      JFreeChart freeChart = new JFreeChart(limnPlot);

      setLegend(freeChart, m_CategoryType.getLegend(), data.getLegend());
      setTitle(freeChart, m_CategoryType.getTitle(), data.getTitle());
      freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());

      limnPlot.setBackgroundPaint(StandardColor.lookup(ui.getPlotBackground(), (Color)null));
      processScript(cxt, freeChart, m_Chart.getOnConfigure());

      // The camera angle is set after the configure script, so the UI camera values are the last
      // ones applied.
      limnPlot.setCameraAngle(new Angle3d(ui.getCameraX(), ui.getCameraY(), ui.getCameraZ()));

      return freeChart;
   }

// ==============================================================================================

   private Category3dType m_CategoryType;

}

/*
 * Builds a dial meter chart from a single-value dataset. getChart delegates to getMeter, which
 * sets up a MyMeterPlot with units, colours, a dial shape chosen from the chart's type string, the
 * value range and coloured intervals. getChart then adds the background, the legend and the title,
 * and runs the configure script. MyMeterPlot replaces MeterPlot's tick drawing with a set number
 * of evenly spaced ticks.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.MeterInterval;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.MeterUi;
import com.alvator.ui.StandardColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.Range;
import org.jfree.data.general.ValueDataset;

public class MeterRenderer extends AbstractChartRenderer {

// ============================================================================================

   public MeterRenderer(IChart chart) {
      super(chart);
      m_MeterType = (MeterType)chart.getChartType();
   }

// ============================================================================================

   public JFreeChart getChart(Object cxt, DatasetHolder dataset) throws ChartException {

      MeterUi meterUI = m_MeterType.getMeterUi();

      // The dataset must be a ValueDataset; any other type fails the cast.
      JFreeChart freeChart = getMeter((ValueDataset)dataset.getDataset(), meterUI);
      freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());

      setLegend(freeChart, m_MeterType.getLegend(), dataset.getLegend());
      setTitle(freeChart, m_MeterType.getTitle(), dataset.getTitle());
      processScript(cxt, freeChart, m_Chart.getOnConfigure());

      return freeChart;
   }

// ============================================================================================

   private JFreeChart getMeter(ValueDataset dataset, MeterUi meterUI) {

      String chartType = m_Chart.getType();

      MeterPlot plot = new MyMeterPlot(dataset);


	  String unit = meterUI.getUnit();
	  // A missing unit becomes an empty string, so the value is shown with no unit text.
	  if (unit == null) {
		  unit = "";
	  }
      plot.setUnits(unit);
      plot.setValuePaint(StandardColor.lookup(meterUI.getValueColor()));
      plot.setNeedlePaint(StandardColor.lookup(meterUI.getNeedleColor()));
      plot.setDialBackgroundPaint(StandardColor.lookup(meterUI.getPlotBackground()));

      // Only these three type names set a shape; any other type keeps MeterPlot's default dial
      // shape.
      if (chartType.equals("Meter-Pie-Ending")) {
         plot.setDialShape(DialShape.PIE);
      } else if (chartType.equals("Meter-Full-Circle")) {
         plot.setDialShape(DialShape.CIRCLE);
      } else if (chartType.equals("Meter-Half-Chord")) {
         plot.setDialShape(DialShape.CHORD);
      }

      // JFreeChart's Range rejects a lower bound above the upper one with an
      // IllegalArgumentException. The exception is caught and logged, so the chart is still built,
      // but no intervals after the failing one are added.
      try {
         Range range = new Range(meterUI.getRangeMin(), meterUI.getRangeMax());
         
         plot.setRange(range);

         for (Iterator<?> it = meterUI.getIntervalIterator(); it.hasNext() ; ) {
            MeterInterval mi = (MeterInterval)it.next();
            Range mirange = new Range(mi.getMin(), mi.getMax());
            Color fill = mi.getFillColor();

            Paint paint = StandardColor.TRANSPARENT;
            BasicStroke stroke = null;

            int width = mi.getLineWidth();
            // A positive width gives a visible outline scaled down by 20, e.g. width 30 gives a
            // 1.5 stroke; zero or less leaves a null stroke and a transparent outline paint.
            if (width > 0) {
               stroke = new BasicStroke(((float)width / 20.0f));
               paint = mi.getLineColor();
            }

            org.jfree.chart.plot.MeterInterval jfreemi =
               new org.jfree.chart.plot.MeterInterval(mi.getName(), mirange, paint, stroke, fill);
            plot.addInterval(jfreemi);
         }

      } catch (RuntimeException e) {
         m_Log.error("Range Error: " + e.toString(), e);
      }

      // The chart is created with no title and no legend; getChart sets the title and the legend
      // afterwards.
      JFreeChart freeChart = new JFreeChart(null, null, plot, false);
      freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());

      return freeChart;
   }

// ============================================================================================

   protected static class MyMeterPlot extends MeterPlot {

      public MyMeterPlot(ValueDataset ds) {
         super(ds);
      }

      protected void drawTicks(Graphics2D g2, Rectangle2D meterArea, double minValue, double maxValue) {
         if (m_NumberOfTicks > 0) {

            // Draws m_NumberOfTicks + 1 ticks including both ends, e.g. a range of 0 to 100 with
            // 20 ticks gives a tick every 5 from 0 to 100, which is 21 ticks; a count of zero or
            // less draws none.
            double diff = (maxValue - minValue) / m_NumberOfTicks;
            for (int k = 0; k <= m_NumberOfTicks; k++) {
               drawTick(g2, meterArea, minValue + k * diff);
            }
         }
      }

      public void setNumberOfTicks(int no) { m_NumberOfTicks = no; }
      public int getNumberOfTicks() { return m_NumberOfTicks; }

      private int m_NumberOfTicks = 20;
   }


// ============================================================================================

   private MeterType m_MeterType;
   public static final Logger m_Log = Logger.getLogger(MeterRenderer.class);
}

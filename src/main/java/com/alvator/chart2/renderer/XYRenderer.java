/*
 * Builds XY charts for chart types whose name starts with "XY". getChart hands off to getXYChart,
 * which takes the plot from getPlot and adds the legend, title, background and configure script.
 * getPlot chooses axes by dataset class and an item renderer by exact type name, then applies the
 * UI settings. setValue turns item labels on, building their generator and positions from the
 * Value and Position settings, with default positions when those are absent.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Position;
import com.alvator.chart2.model.Value;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.text.NumberFormat;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.AbstractXYItemLabelGenerator;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.TextAnchor;

public class XYRenderer extends Abstract2DChartRenderer {
  public XYRenderer(IChart chart) {
    super(chart);
  }

  @Override
  public JFreeChart getChart(Object cxt, DatasetHolder data)
      throws ChartException {
    String type = this.m_Chart.getType();
    // A type not starting with "XY" yields null instead of an exception; getPlot rejects XY names
    // it does not know.
    if (type.startsWith("XY")) {
      return getXYChart(cxt, data);
    }
    return null;
  }

  protected ValueAxis[] getXYAxis(XYDataset ds) {
    ValueAxis xAxis = null;
    ValueAxis yAxis = null;
    // Time series get a date x axis, other datasets a number x axis. Number axes here do not force
    // zero into view, so data from 100 to 120 gets an axis near 100..120 rather than 0..120.
    if ((ds instanceof TimeSeriesCollection)) {
      xAxis = new DateAxis();

      yAxis = new NumberAxis();
      ((NumberAxis) yAxis).setAutoRangeIncludesZero(false);
    } else {
      xAxis = new NumberAxis();
      ((NumberAxis) xAxis).setAutoRangeIncludesZero(false);
      yAxis = new NumberAxis();
      ((NumberAxis) yAxis).setAutoRangeIncludesZero(false);
    }
    ValueAxis[] va = new ValueAxis[2];
    va[0] = xAxis;
    va[1] = yAxis;
    return va;
  }

  protected XYPlot getPlot(Object cxt, DatasetHolder data)
      throws ChartException {
    XYDataset ds = (XYDataset) data.getDataset();
    ValueAxis[] vas = getXYAxis(ds);
    ValueAxis xAxis = vas[0];
    ValueAxis yAxis = vas[1];
    AbstractXYItemRenderer renderer = null;
    XYItemRenderer itemRenderer = null;
    String type = this.m_Chart.getType();
    // Names must match exactly, case included; for example "XY-line" reaches the exception.
    if ("XY-Scattered".equals(type)) {
      itemRenderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES);
      ((StandardXYItemRenderer) itemRenderer).setBaseShapesFilled(true);
    } else if ("XY-Line".equals(type)) {
      itemRenderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
    } else if ("XY-LineShape".equals(type)) {
      itemRenderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES);
    } else if ("XY-CurveLine".equals(type)) {
      itemRenderer = new XYSplineRenderer();
    } else {
      throw new ChartException("No XY chart type: " + type + " available");
    }

    XYPlot plot = new XYPlot(ds, xAxis, yAxis, itemRenderer);
    plot.setOrientation(PlotOrientation.VERTICAL);

    // The chart's type object must be an XYType, or this cast throws ClassCastException.
    XYUi ui = ((XYType) m_Chart.getChartType()).getXYUi();

    plot.setBackgroundPaint(StandardColor.lookup(ui.getPlotBackground(), (Color) null));

    setRangeAxis(plot, ui.getYAxis());
    setDomainAxis(plot, ui.getXAxis());

    // Comes after the plot is built because setValue reads the item renderer back from the plot.
    setValue(this, m_Chart, plot, ui.getValue(), ui.getPositivePosition(),
        ui.getNegativePosition());

    plot.setDomainGridlinesVisible(ui.isDomainGridlinesVisible());
    plot.setRangeGridlinesVisible(ui.isRangeGridlinesVisible());

    return plot;
  }

  protected JFreeChart getXYChart(Object cxt, DatasetHolder data)
      throws ChartException {
    XYPlot plot = getPlot(cxt, data);
    JFreeChart chart = new JFreeChart(plot);
    // Casts to Chart, so this path needs the concrete Chart class behind IChart.
    ChartType chartType = ((Chart) this.m_Chart).getChartType();
    setLegend(chart, chartType.getLegend(), data.getLegend());
    setTitle(chart, chartType.getTitle(), data.getTitle());

    chart.setBackgroundPaint(this.m_Chart.getBackgroundColor());
    processScript(cxt, chart, this.m_Chart.getOnConfigure());
    return chart;
  }

  protected AbstractXYItemLabelGenerator getLabelGenerator(
      String labelGeneratorType, NumberFormat formatter) {
    if (formatter != null) {
      // With a formatter, each label shows only the y value ({2}), formatted; without one the
      // library's default label format is used.
      return new StandardXYItemLabelGenerator("{2}", formatter, formatter);
    }
    return new StandardXYItemLabelGenerator();
  }

  public static void setValue(XYRenderer render, IChart chart, XYPlot plot,
      Value value, Position posPos, Position negPos) {
    String type = chart.getType();
    // When the value is absent or hidden, labels stay off and the renderer is left untouched.
    if (value == null) {
      return;
    }
    if (!value.isVisible()) {
      return;
    }

    XYItemRenderer renderer = plot.getRenderer();
    Format format = (Format) value.getFormat();
    NumberFormat formatter = null;
    // A formatter is built only when the format is not "none"; a null formatter selects the
    // default generator.
    if (Formatter.notNone(format)) {
      formatter = Formatter.buildNumberFormatter(format, getLocale(chart,
          format));
    }
    // Called on the renderer instance, so a subclass that overrides getLabelGenerator supplies its
    // own generator here.
    XYItemLabelGenerator xylg = (XYItemLabelGenerator) render
        .getLabelGenerator(type, formatter);
    Font f = value.getFont();
    // Without a font, the renderer keeps its current label font and paint.
    if (f != null) {
      java.awt.Font font = f.getAWTFont();
      renderer.setBaseItemLabelFont(font);
      Color color = StandardColor.lookup(f.getFontColor());
      renderer.setBaseItemLabelPaint(color);
    }
    renderer.setBaseItemLabelGenerator(xylg);

    // Defaults put positive labels at Outside1 and negative labels at Outside6, both with
    // "Baseline", which TextAnchorUtil maps to BASELINE_CENTER.
    if (posPos == null) {
      posPos = getPositivePosition();
    }
    renderer.setBasePositiveItemLabelPosition(build(posPos));

    if (negPos == null) {
      negPos = getNegativePosition();
    }
    renderer.setBaseNegativeItemLabelPosition(build(negPos));

    renderer.setBaseItemLabelsVisible(true);
  }

  private static ItemLabelPosition build(Position pos) {
    ItemLabelAnchor labelAnchor = ItemAnchorUtil.lookup(pos.getPosition());
    // TextAnchorUtil returns null for a name it does not hold; for example "Baseline Center" is
    // not a key, because the centered baseline is stored as "Baseline".
    TextAnchor textAnchor = TextAnchorUtil.lookup(pos.getAnchor());
    TextAnchor rotationAnchor = TextAnchorUtil.lookup(pos.getPivot());

    // degrees to radians
    double angle = 2 * Math.PI * pos.getAngle() / 360.0D;

    // Example: an angle of 45 becomes 2*pi*45/360, about 0.785 radians.
    return new ItemLabelPosition(labelAnchor, textAnchor, rotationAnchor, angle);
  }

  /**
   * Builds a new Position on each call, so no default object is shared between charts.
   */
  private static Position getPositivePosition() {
    Position pos = new Position();
    pos.setPosition("Outside1");
    pos.setAnchor("Baseline");
    pos.setPivot("Baseline");

    return pos;
  }

  private static Position getNegativePosition() {
    Position pos = new Position();
    pos.setPosition("Outside6");
    pos.setAnchor("Baseline");
    pos.setPivot("Baseline");

    return pos;
  }
}

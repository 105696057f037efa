/*
 * Applies axis settings from the chart model to JFreeChart axes for 2D charts, with one overload
 * set for category plots and one for XY plots. Each setter returns at once when the model axis is
 * null. It then sets label orientation from the tick angle and passes the JFreeChart axis to
 * formatTick and formatLabel. formatTick either hides tick marks and labels, or applies tick font,
 * colour and, for number and date axes, a format built with the locale from getLocale.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Label;
import com.alvator.chart2.model.Tick;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.text.DateFormat;
import java.text.NumberFormat;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

public abstract class Abstract2DChartRenderer
  extends AbstractChartRenderer {

  public Abstract2DChartRenderer(IChart chart) {
    super(chart);
  }

  protected void setRangeAxis(IElxCategoryPlot plot, Axis axis) {
    if (axis == null) {
      return;
    }
    // The plot may have no range axis, in which case nothing is formatted.
    ValueAxis va = plot.getRangeAxis();
    if (va == null) {
      return;
    }
    formatTick(va, axis.getTick());
    formatLabel(va, axis.getLabel());
  }

  protected void setDomainAxis(IElxCategoryPlot plot, Axis axis) {
    if (axis == null) {
      return;
    }
    CategoryAxis ca = plot.getDomainAxis();
    Tick tick = axis.getTick();
    // A nonzero angle picks a rotation, and the "down" setting chooses down over up. Exactly
    // Math.PI/2 or Math.PI/4 use the preset positions. Any other angle builds custom positions, so
    // 0.5 with "down" becomes createDownRotationLabelPositions(0.5). The comparison is exact, so
    // 1.5708 does not match PI/2.
    double angle = tick.getLabelAngle();
    if (angle != 0.0D) {
      if ("down".equals(tick.getLabelRotation())) {
        if (angle == Math.PI / 2.0D)
          ca.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);
        else if (angle == Math.PI / 4.0D)
          ca.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
        else {
          ca.setCategoryLabelPositions(CategoryLabelPositions.createDownRotationLabelPositions(angle));
        }
      }
      else if (angle == Math.PI / 2.0D)
        ca.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
      else if (angle == Math.PI / 4.0D)
        ca.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
      else
        ca.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(angle));
    }
    else {
      // With zero angle the labels stay horizontal and may wrap onto up to four lines.
      ca.setMaximumCategoryLabelLines(4);
    }

    formatTick(ca, axis.getTick());
    formatLabel(ca, axis.getLabel());

    // The tick format and its locale go to the plot for category labels. The locale resolves
    // format first, then chart, then JVM default.
    Format format = (Format)axis.getTick().getFormat();
    plot.setCategoryFormat(format, getLocale(m_Chart, format));
  }

  protected void setRangeAxis(XYPlot plot, Axis axis) {
    if (axis == null) {
      return;
    }
    ValueAxis va = plot.getRangeAxis();

    // On XY axes any nonzero angle just makes tick labels vertical. The size of the angle and the
    // rotation direction are not used.
    double angle = axis.getTick().getLabelAngle();
    va.setVerticalTickLabels(angle != 0.0D);

    formatTick(va, axis.getTick());
    formatLabel(va, axis.getLabel());
  }

  protected void setDomainAxis(XYPlot plot, Axis axis) {
    if (axis == null) {
      return;
    }
    ValueAxis va = plot.getDomainAxis();

    double angle = axis.getTick().getLabelAngle();
    va.setVerticalTickLabels(angle != 0.0D);

    formatTick(va, axis.getTick());
    formatLabel(va, axis.getLabel());
  }

  protected void formatTick(org.jfree.chart.axis.Axis a, Tick tick) {
    // Hidden tick marks also hide tick labels, and then no format, font or colour is applied.
    if (tick.isTickMarkVisible()) {
      if ((a instanceof ValueAxis))
        formatValueAxis((ValueAxis)a, (Format)tick.getFormat());
      Font f = tick.getFont();
      // Font and colour are applied only when a font family is set. Black is passed as the
      // fallback colour for the lookup.
      if ((f != null) && (f.getFontFamily() != null)) {
        a.setTickLabelFont(f.getAWTFont());
        a.setTickLabelPaint(StandardColor.lookup(f.getFontColor(), Color.BLACK));
      }
    }
    else {
      a.setTickMarksVisible(false);
      a.setTickLabelsVisible(false);
    }
  }

  protected void formatLabel(org.jfree.chart.axis.Axis a, Label label) {
    // Empty label text leaves the axis label, its font and its paint untouched.
    if (StringUtil.notEmpty(label.getText())) {
      a.setLabel(label.getText());

      Font f = label.getFont();
      if ((f != null) && (f.getFontFamily() != null)) {
        a.setLabelFont(f.getAWTFont());
        a.setLabelPaint(StandardColor.lookup(f.getFontColor(), Color.BLACK));
      }
    }
  }

  private void formatValueAxis(ValueAxis va, Format format) {
    // When Formatter.notNone is false, the axis keeps its default tick formatting.
    if (!Formatter.notNone(format)) {
      return;
    }
    // Only NumberAxis and DateAxis get a format override, and other ValueAxis types are left as
    // they are. The date branch casts the built formatter to DateFormat.
    if ((va instanceof NumberAxis)) {
      NumberAxis na = (NumberAxis)va;
      NumberFormat nf = Formatter.buildNumberFormatter(format, getLocale(m_Chart, format));
      na.setNumberFormatOverride(nf);
    } else if ((va instanceof DateAxis)) {
      DateAxis da = (DateAxis)va;
      DateFormat df = (DateFormat)Formatter.buildFormatter(format, getLocale(m_Chart, format));
      da.setDateFormatOverride(df);
    }
  }
}

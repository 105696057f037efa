/*
 * Base for renderers that turn an IChart model into a JFreeChart. It holds the model and shared
 * static helpers. Subclasses implement getChart for a single DatasetHolder, and the DatasetHolders
 * overload throws unless overridden. The helpers set the legend and its painters, the title,
 * anchor-based positions, locale fallback and font style names. processScript runs the chart's
 * configure script with the chart as scope.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.custom.CustomDrawingSupplier;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.Painter;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.LocalJavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.title.CompositeTitle;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.VerticalAlignment;

public abstract class AbstractChartRenderer
  implements IChartRenderer
{
  private static final Logger m_Log = Logger.getLogger(AbstractChartRenderer.class);
  private static final Logger m_JSLog = Logger.getLogger("JavaScript");

  protected IChart m_Chart;

  public AbstractChartRenderer(IChart chart) {
    m_Chart = chart;
  }

  public abstract JFreeChart getChart(Object cxt, DatasetHolder data)
    throws ChartException;

  /**
   * Default throws ChartException, so a renderer that receives several dataset holders must
   * override this.
   */
  public JFreeChart getChart(Object cxt, DatasetHolders data)
    throws ChartException
  {
    throw new ChartException("Not in used, overwrite this method");
  }

  protected static void setLegendPainters(Plot plot, Legend legend)
  {
    // Only enabled painters count. Each enabled painter adds its colour and pattern at the same
    // index, so the nth colour pairs with the nth pattern. The resulting supplier replaces the
    // plot's drawing supplier.
    if (!legend.isCustomPaint())
      return;
    CustomDrawingSupplier cds = new CustomDrawingSupplier();
    List<Painter> painters = legend.getPainterList();
    List<String> colors = new ArrayList<>();
    List<String> patterns = new ArrayList<>();
    for (Painter painter : painters) {
      boolean isEnabled = painter.isEnabled();
      if (isEnabled)
      {
        String color = painter.getColor();
        String pattern = painter.getPattern();
        colors.add(color);
        patterns.add(pattern);
      }
    }
    cds.setPaints(colors.toArray(new String[colors.size()]), 
      patterns.toArray(new String[colors.size()]));
    plot.setDrawingSupplier(cds);
  }

  protected static void setLegend(JFreeChart chart, Legend legend, String legendText) {
    if (legend == null)
      return;
    // The existing legend is removed and painters applied before the anchor check. With anchor
    // "None" or empty, the chart ends with custom colours but no legend.
    chart.removeLegend();
    setLegendPainters(chart.getPlot(), legend);
    String anchor = legend.getAnchor();

    if (("None".equals(anchor)) || (StringUtil.isEmpty(anchor))) {
      return;
    }
    Object comp = null;
    LegendTitle leg = new LegendTitle(chart.getPlot());
    // With legend text, the text sits above the legend in a CompositeTitle. The inner legend is
    // placed by getEdge, and the composite is then positioned from the anchor.
    if (StringUtil.notEmpty(legendText)) {
      BlockContainer container = new BlockContainer();
      TextTitle title = new TextTitle();
      setTitleFont(title, legend);
      title.setText(legendText);
      container.add(title, RectangleEdge.TOP);
      container.add(leg, RectangleEdge.RIGHT);
      leg.setPosition(getEdge(anchor));
      comp = new CompositeTitle(container);
    } else {
      comp = leg;
    }

    chart.addSubtitle((Title)comp);
    setPosition((Title)comp, anchor);
  }

  private static RectangleEdge getEdge(String anchor) {
    // Maps "East" and "West" to RIGHT and every other anchor to BOTTOM, so "West" also yields
    // RIGHT.
    if (("East".equals(anchor)) || ("West".equals(anchor)))
      return RectangleEdge.RIGHT;
    return RectangleEdge.BOTTOM;
  }

  protected static void setTitle(JFreeChart chart, com.alvator.chart2.model.Title titleBean, String titleText)
  {
    // A null title model or empty text removes the chart title. The "None" anchor below does the
    // same.
    if ((titleBean == null) || (StringUtil.isEmpty(titleText))) {
      chart.setTitle((TextTitle)null);
      return;
    }
    String titleAnchor = titleBean.getAnchor();
    if ("None".equals(titleAnchor)) {
      chart.setTitle((TextTitle)null);
      return;
    }
    // Reuses an existing title, so properties not set here keep their earlier values.
    TextTitle title = chart.getTitle();
    if (title == null) {
      title = new TextTitle();
      chart.setTitle(title);
    }
    setPosition(title, titleAnchor);

    setTitleFont(title, titleBean);

    title.setText(titleText);
  }

  private static void setPosition(Title title, String position) {
    // Unknown anchors leave the position unchanged. East and West set vertical alignment, and the
    // other anchors set horizontal alignment.
    if ("Northwest".equals(position)) {
      title.setPosition(RectangleEdge.TOP);
      title.setHorizontalAlignment(HorizontalAlignment.LEFT);
    } else if ("Northeast".equals(position)) {
      title.setPosition(RectangleEdge.TOP);
      title.setHorizontalAlignment(HorizontalAlignment.RIGHT);
    } else if ("North".equals(position)) {
      title.setPosition(RectangleEdge.TOP);
      title.setHorizontalAlignment(HorizontalAlignment.CENTER);
    } else if ("West".equals(position)) {
      title.setPosition(RectangleEdge.LEFT);
      title.setVerticalAlignment(VerticalAlignment.CENTER);
    } else if ("East".equals(position)) {
      title.setPosition(RectangleEdge.RIGHT);
      title.setVerticalAlignment(VerticalAlignment.CENTER);
    } else if ("Southwest".equals(position)) {
      title.setPosition(RectangleEdge.BOTTOM);
      title.setHorizontalAlignment(HorizontalAlignment.LEFT);
    } else if ("South".equals(position)) {
      title.setPosition(RectangleEdge.BOTTOM);
      title.setHorizontalAlignment(HorizontalAlignment.CENTER);
    } else if ("Southeast".equals(position)) {
      title.setPosition(RectangleEdge.BOTTOM);
      title.setHorizontalAlignment(HorizontalAlignment.RIGHT);
    }
  }

  private static void setTitleFont(TextTitle tt, com.alvator.chart2.model.Title titleBean) {
    // With a null font the title keeps its current font and paint.
    Font f = titleBean.getFont();
    if (f != null) {
      tt.setFont(f.getAWTFont());
      tt.setPaint(StandardColor.lookup(f.getFontColor(), Color.BLACK));
    }
  }

  private static void setTitleFont(TextTitle tt, Legend legendBean) {
    Font f = legendBean.getFont();
    if (f != null) {
      tt.setFont(f.getAWTFont());
      tt.setPaint(StandardColor.lookup(f.getFontColor(), Color.BLACK));
    }
  }

  /**
   * Uses the format's locale, then the chart's, then the JVM default. For example, a null format
   * and a French chart locale give French.
   */
  public static Locale getLocale(IChart chart, Format f)
  {
    Locale locale = null;
    if (f != null) {
      locale = f.getLocale();
    }
    if (locale == null) {
      locale = chart.getLocale();
    }
    if (locale == null) {
      locale = Locale.getDefault();
    }
    return locale;
  }

  /**
   * Only the exact lowercase words "bold" and "italic" count. Both together give "bold+italic",
   * and neither gives "plain".
   */
  protected static String convertStyle(String fontweight, String fontStyle)
  {
    boolean bold = "bold".equals(fontweight);
    boolean italic = "italic".equals(fontStyle);
    if ((bold) && (italic))
      return "bold+italic";
    if (bold)
      return "bold";
    if (italic) {
      return "italic";
    }
    return "plain";
  }

  protected static void processScript(Object cxt, JFreeChart chart, Script s) {
    // Empty or absent scripts do nothing.
    if (!Script.notEmpty(s)) return;

    JavaScriptEngine e = new LocalJavaScriptEngine();
    // The chart becomes the script scope and cxt is exposed as "cxt". Pop and dispose run in
    // finally, so the engine is released even when evaluation fails.
    e.pushScope(e.toScriptable(chart));
    e.declareBean("cxt", cxt);
    try {
      String text = s.getText();

      // Script text using the ui. package path for CustomDrawingSupplier is rewritten to custom.
      // before evaluation, and a warning is logged.
      if (text.indexOf("ui.CustomDrawingSupplier") >= 0) {
        m_Log.warn("Use of deprecated class: com.alvator.chart2.ui.CustomDrawingSupplier. Change .ui. to .custom.");
        text = text.replace("ui.CustomDrawingSupplier", "custom.CustomDrawingSupplier");
      }
      e.evaluate("on-configure", text);
    } catch (ScriptException ex) {
      m_JSLog.warn("on-configure error: " + ex, ex);
      for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause())
        m_JSLog.debug("Cause: " + cause, cause);
    }
    finally {
      e.popScope();
      e.dispose();
    }
  }
}

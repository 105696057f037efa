package com.alvator.chart2.windrose;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.Range;
import org.jfree.ui.RectangleEdge;

/** Radial percentage axis for the wind rose. It is always visible and draws
 * its axis line horizontally across the data area at the cursor position.
 */
public class WindRoseAxis extends NumberAxis
{
  public WindRoseAxis()
  {
    // Values are fractions, so 0.1 shows as 10%. The renderer replaces this 0..1 range with its
    // rounded maximum.
    setNumberFormatOverride( NumberFormat.getPercentInstance() );
    setRange( new Range(0,1.0));
  }

  protected void drawAxisLine(Graphics2D g2,
                              double cursor,
                              Rectangle2D dataArea,
                              RectangleEdge edge)
  {
    // Spans the full data area width, whatever the edge.
    Line2D axisLine = new Line2D.Double( dataArea.getX(), cursor, dataArea.getMaxX(), cursor );
    g2.setPaint( getAxisLinePaint() );
    g2.setStroke( getAxisLineStroke() );
    g2.draw( axisLine );
  }

  /**
   * Ignores setVisible.
   */
  public boolean isVisible()
  {
    return true;
  }
}

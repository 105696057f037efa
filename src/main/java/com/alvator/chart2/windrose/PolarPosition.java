package com.alvator.chart2.windrose;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Maps a compass angle and a value to screen coordinates inside a square centred in the data area.
 * The inner quarter of the radius is left empty.
 */
public class PolarPosition
{
  /** Used to determine position for polar plot. **/
  public PolarPosition(Rectangle2D dataArea, double maxRadius)
  {
    m_MaxRadius = maxRadius;

    // Inset by MARGIN on every side. An area narrower than 40 pixels gives negative lengths.
    m_Minx = dataArea.getMinX() + MARGIN;
    m_Maxx = dataArea.getMaxX() - MARGIN;
    m_Miny = dataArea.getMinY() + MARGIN;
    m_Maxy = dataArea.getMaxY() - MARGIN;

    double lengthX = m_Maxx - m_Minx;
    double lengthY = m_Maxy - m_Miny;

    // select the smallest of the two lengths for our circle
    m_HalfLength = Math.min(lengthX, lengthY) / 2.0;

    // calculate mid of the area
    m_MidX = m_Minx + lengthX / 2.0;
    m_MidY = m_Miny + lengthY / 2.0;
  }

  /** Returns the position for given radial parameters. **/
  public Point2D translate(double angleDegrees, double radius)
  {
    // rotate such that 0 deg is north
    double radians = Math.toRadians(angleDegrees - 90.0);

    // Screen y grows downward, so north points up and angles run clockwise.
    double xv = m_HalfLength * Math.cos(radians);
    double yv = m_HalfLength * Math.sin(radians);

    double innerxv = xv / 4.0;
    double inneryv = yv / 4.0;

    double outerxv = 3.0 * xv / 4.0;
    double outeryv = 3.0 * yv / 4.0;

    // Radius 0 lands a quarter of the way out and maxRadius lands at the edge. For example, half
    // length 100 at half of maxRadius gives 25 + 37.5 = 62.5.
    double x = m_MidX + innerxv + (outerxv * radius / m_MaxRadius);
    double y = m_MidY + inneryv + (outeryv * radius / m_MaxRadius);

    return new Point2D.Double(x, y);
  }

  public static final double MARGIN = 20;

  private final double m_MaxRadius;
  private double m_Minx;
  private double m_Maxx;
  private double m_Miny;
  private double m_Maxy;
  private double m_HalfLength;
  private double m_MidX;
  private double m_MidY;
}

/*
 * Draws a wind rose as 16 wedges, one per compass sector, each stacked outward by velocity bucket.
 * setPlot must run before any drawing: it reads the plot's WindRoseDataset, builds per-sector
 * bucket counts, picks the outer scale and pushes it to the radial axis. drawSeries turns each
 * count into a radial span and asks getShape for the wedge, while the grid-line methods draw
 * spokes, labels and rings through PolarPosition so they line up with the wedges.
 */
package com.alvator.chart2.windrose;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.text.TextUtilities;
import org.jfree.ui.TextAnchor;

/**
 * Computes and draws a wind rose.
 */
public class WindRoseItemRenderer
  extends DefaultPolarItemRenderer
{
  public WindRoseItemRenderer()
  {
    for ( int i = 0; i < ANGLE_NAMES.length; i++ )
      m_AngleTicks.add( new NumberTick( ANGLES[i], ANGLE_NAMES[i], TextAnchor.CENTER, TextAnchor.CENTER, 0.0 ) );
  }

  public void setPlot(PolarPlot plot)
  {
    super.setPlot( plot );

    WindRoseDataset ds = (WindRoseDataset)plot.getDataset();
    // The item count excludes calm records, so shares on the rose are shares of the non-calm data.
    m_TotalRecords = ds.getItemCount(0);
    m_MaxSteps = 0;
    m_StepsData = new ArrayList<>();
    for ( int i = 0; i < ANGLES.length; i++ )
    {
      Steps s = new Steps( ds.getData( i ) );
      m_MaxSteps = Math.max( m_MaxSteps, s.getSize() );
      m_StepsData.add( s );

    }

    // Example: 200 kept records with a largest sector of 37 gives 0.185, rounded up to 0.2;
    // m_MaxRecords is then 40, the record count that fills the full radius.
    m_MaxPercent = decideMaxPercent( m_MaxSteps, m_TotalRecords );
    m_MaxRecords = m_MaxPercent * m_TotalRecords;

    // update scale to include maxPercent

    plot.getAxis().setRange( new Range(0,m_MaxPercent) );
  }

  /**
   * Buckets are stacked from radius 0 outward in bucket order, and empty ones are skipped. Each
   * span is the count divided by m_MaxRecords, so with 40 a bucket of 10 records adds 0.25.
   * PolarPosition maps 0 to a quarter of the half-length and 1 to the full half-length, which
   * leaves the centre empty.
   */
  @Override
  public void drawSeries(Graphics2D g2,
                       Rectangle2D dataArea,
                       PlotRenderingInfo info,
                       PolarPlot plot,
                       XYDataset dataset,
                       int seriesIndex)
  {
    for ( int i = 0; i < ANGLES.length; i++ )
    {
      Steps steps = m_StepsData.get( i );
      int[] values = steps.getStepData();

      double pos = 0.0; // start
      for ( int j = 0; j < values.length; j++ )
      {
        if ( values[j] > 0 )
        {
          double size = ((double)values[j]) / m_MaxRecords;
          Shape s = getShape((WindRosePlot)plot, dataArea, i, pos, pos + size);
          drawShape(g2, s, j);

          pos += size;
        }
      }
    }
  }

  /** Decides the maximum percentage of the plotting area. **/
  private double decideMaxPercent(int maxSteps, int totalRecords)
  {
    // The ceiling keeps the longest sector inside the axis, so 0.31 becomes 0.4.
    double maxPercent = (double)maxSteps / totalRecords;
    // round up to nearest 10%
    maxPercent = Math.ceil( maxPercent * 10.0 ) / 10.0;
    return maxPercent;
  }

  private void drawShape(Graphics2D g2, Shape s, int fill)
  {
    g2.setColor( getColor( fill ) );
    g2.fill( s );

    g2.setColor( Color.BLUE );
    g2.setStroke( SOLID );
    g2.draw( s );
  }

  /**
   * Ignores the passed ticks and uses the 16 fixed compass ticks. Each spoke runs from radius 0 to
   * radius 1, and its label sits at 1.05, just outside. Paint is switched for the label and then
   * restored, so the next spoke uses the gridline paint.
   */
  public void drawAngularGridLines(Graphics2D g, PolarPlot plot, List ticks, Rectangle2D rc)
  {
    g.setFont( plot.getAngleLabelFont() );
    g.setStroke( plot.getAngleGridlineStroke() );
    g.setPaint( plot.getAngleGridlinePaint() );

    PolarPosition pp = new PolarPosition( rc, 1.0 );

    Iterator<NumberTick> iterator = m_AngleTicks.iterator();
    while ( iterator.hasNext() )
    {
      NumberTick tick = iterator.next();

      double angle = tick.getNumber().doubleValue();
      Point2D inner = pp.translate( angle, 0.0 );
      Point2D outer = pp.translate( angle, 1.0 );

      Line2D line = new Line2D.Double( inner, outer );
      g.draw( line );
      
      if ( plot.isAngleLabelsVisible() )
      {
        Point2D p = pp.translate( angle, 1.05 );
        g.setPaint( plot.getAngleLabelPaint() );
        TextUtilities.drawAlignedString( tick.getText(), g, (int)p.getX(), (int)p.getY(), TextAnchor.CENTER );
        g.setPaint( plot.getAngleGridlinePaint() );
      }
    }
  }

  /** Draws the radial grid rings, sized to match the wind rose positions. **/
  @Override
  public void drawRadialGridLines(Graphics2D g2,
                                  PolarPlot plot,
                                  ValueAxis radialAxis,
                                  List ticks,
                                  Rectangle2D rc)
  {
    g2.setFont(radialAxis.getTickLabelFont());
    g2.setPaint(plot.getRadiusGridlinePaint());
    g2.setStroke(plot.getRadiusGridlineStroke());

    Point center = new Point((int) rc.getCenterX(), (int) rc.getCenterY());
    // The axis upper bound is used as the maximum, so a tick at that bound lands on the outer edge
    // of the wedges.
    PolarPosition pp = new PolarPosition( rc, radialAxis.getUpperBound() );

    Iterator iterator = ticks.iterator();
    while (iterator.hasNext())
    {
      NumberTick tick = (NumberTick) iterator.next();
      double tickPos = tick.getNumber().doubleValue();

      // compute position of tickPos at angle 90
      Point2D p = pp.translate( 90.0, tickPos );

      // At 90 degrees translate returns a point to the right of the centre, so its x offset is the
      // ring radius. For example, tick 0.1 with upper bound 0.2 gives 0.25 + 0.75 × 0.5 = 0.625 of
      // the half-length.
      int r = (int) (p.getX() - center.x);
      int upperLeftX = center.x - r;
      int upperLeftY = center.y - r;
      int d = 2 * r;
      Ellipse2D ring = new Ellipse2D.Double(upperLeftX,
                                            upperLeftY,
                                            d,
                                            d);
      g2.setPaint( plot.getRadiusGridlinePaint() );
      g2.draw( ring );
    }
  }

  /** Returns the shape for the plot at the given mid angle, with the
   * given starting value and ending value. **/
  public static Shape getShape(WindRosePlot plot,
                               Rectangle2D rc,
                               int angle,
                               double start,
                               double end)
  {
    // angle is a sector index. The wedge spans 11.25 degrees each side of the sector centre. Its
    // outer edge is five points at radius end, and the path then returns along the same angles at
    // radius start.
    double midAngle = getAngle( angle );
    double startAngle = midAngle - HALF_ANGLE;
    double endAngle   = midAngle + HALF_ANGLE;

    GeneralPath path = new GeneralPath();

    PolarPosition pp = new PolarPosition( rc, 1.0 );
    Point2D p1 = pp.translate( startAngle, start );
    Point2D p2 = pp.translate( endAngle, start );

    path.moveTo( (float)p1.getX(), (float)p1.getY() );

    double[] steps = step( startAngle, endAngle, 5 );
    for ( int i = 0; i < steps.length; i++ )
    {
      Point2D p = pp.translate( steps[i], end );
      path.lineTo( (float)p.getX(), (float)p.getY() );
    }

    path.lineTo( (float)p2.getX(), (float)p2.getY() );

    // draw it back out
    for ( int i = steps.length - 1; i >= 0; i-- )
    {
      Point2D p = pp.translate( steps[i], start );
      path.lineTo( (float)p.getX(), (float)p.getY() );
    }

    path.closePath();

    return path;
  }

  /** Returns the given number of evenly spaced angles from start to stop. **/
  public static double[] step(double start, double stop, int count)
  {
    // Each step divides the remaining span by the remaining gaps, so the last value lands on stop;
    // from -11.25 to 11.25 with 5 values it gives -11.25, -5.625, 0, 5.625, 11.25.
    double[] ret = new double[count];

    double value = start;
    int div = count - 1;

    for ( int i = 0; i < count; i++ )
    {
      ret[i] = value;

      value += (stop - value) / div;

      div--;
    }

    return ret;
  }

  /**
   * Shared with the legend so the swatches match. Bucket 0 is white and each bucket is 16 levels
   * darker, so bucket 5 gives 175; alpha 196 of 255 makes the fills partly transparent.
   */
  public static Color getColor(int i)
  {
    // darker grey for higher buckets
    int g = 255 - (i * 16);

    return new Color(g, g, g, 196);
  }

  public static double getAngle(int i)
  {
    return ANGLES[i];
  }

  private int m_TotalRecords;
  private int m_MaxSteps;
  private double m_MaxPercent;
  private double m_MaxRecords;

  private List<Steps> m_StepsData;

  /**
   * Per-sector tally: m_Steps counts records by bucket index, and m_Count holds the sector's
   * total.
   */
  private static class Steps
  {
    public Steps(List<WindRoseDataset.Datum> data)
    {
      m_Count = data.size();
      m_Steps = new int[13];

      for ( WindRoseDataset.Datum d : data )
      {
        m_Steps[ d.bucket ]++;
      }
    }

    public int getSize()
    {
      return m_Count;
    }

    public int[] getStepData()
    {
      return m_Steps;
    }

    private final int[] m_Steps;
    private final int   m_Count;
  }

  private List<NumberTick> m_AngleTicks = new ArrayList<NumberTick>();

  public static final String[] ANGLE_NAMES =
  {
    "N",
    "NNE",
    "NE",
    "ENE",
    "E",
    "ESE",
    "SE",
    "SSE",
    "S",
    "SSW",
    "SW",
    "WSW",
    "W",
    "WNW",
    "NW",
    "NNW"
  };

  private static final double ANGLE       = 22.5;
  private static final double HALF_ANGLE  = ANGLE / 2.0;
  /**
   * Filled by the static block with i*22.5, so index i matches both ANGLE_NAMES[i] and the
   * dataset's sector index i.
   */
  private static double[] ANGLES = new double[ ANGLE_NAMES.length ];

  static
  {
    for ( int i = 0; i < ANGLES.length; i++ )
      ANGLES[i] = i * ANGLE;
  }

  public static final Stroke SOLID = new BasicStroke(1.0f);

}

/*
 * Polar plot for a wind rose. It installs WindRoseItemRenderer, narrows the area handed to the
 * radial axis, writes the calm share in the centre of the rose and builds a legend of one grey
 * swatch per velocity bucket. It keeps its own WindRoseDataset reference because both the centre
 * text and the legend read counts that only that class provides.
 */
package com.alvator.chart2.windrose;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;

import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.text.TextUtilities;

/**
 * Polar plot of a wind rose dataset, with the calm percentage in the centre.
 **/
public class WindRosePlot
  extends PolarPlot
{
  public WindRosePlot(WindRoseDataset dataset,
                      WindRoseAxis radiusAxis)
  {
    super( dataset, radiusAxis, new WindRoseItemRenderer() );

    m_Dataset = dataset;
  }

  // axis area is 75% of carea
  protected AxisState drawAxis(Graphics2D g2, Rectangle2D plotArea, Rectangle2D dataArea)
  {
    double left   = dataArea.getMinX();
    double right  = dataArea.getMaxX();
    double top    = dataArea.getMinY();
    double bottom = dataArea.getMaxY();

    double t       = 0.75; // 75%
    double complement = 1 - t;

    // Moves the left edge right by a quarter of the width and keeps the right edge, so an area
    // from 0 to 400 gives the axis 100 to 400.
    left += ( ( right - left ) * complement );

    Rectangle2D rc = new Rectangle2D.Double( left, top, right - left, bottom - top );

    return super.drawAxis( g2, plotArea, rc );
  }

  protected void drawCornerTextItems(Graphics2D g2, Rectangle2D area)
  {
    // Draws two lines centred on the area: CALM, then one text height lower the calm share of all
    // records, calm included. Thirty calm records out of 200 print 15%, and at most one decimal is
    // shown, so 0.1234 prints 12.3%.
    super.drawCornerTextItems( g2, area );

    double cx = area.getCenterX();
    double cy = area.getCenterY();

    g2.setColor( Color.black );
    g2.setFont( m_CenterLabelFont );
    FontMetrics fm = g2.getFontMetrics();
    String msg = "CALM";
    Rectangle2D bounds = TextUtilities.getTextBounds( msg, g2, fm );
    g2.drawString( msg, (int)(cx - bounds.getWidth() / 2.0), (int)(cy - fm.getAscent() / 2 ) );

    cy += bounds.getHeight();

    // draw the %
    double calm = m_Dataset.getCalmCount();
    double all  = m_Dataset.getTotalCount();
    double percent = calm/all;
    NumberFormat nf = NumberFormat.getPercentInstance();
    nf.setMaximumFractionDigits( 1 ); // 1 decimal place
    String msg1 = nf.format(percent);
    Rectangle2D bounds1 = TextUtilities.getTextBounds( msg1, g2, fm );
    g2.drawString( msg1, (int)(cx - bounds1.getWidth() / 2.0), (int)(cy - fm.getAscent() / 2 ) );
  }

  /** Sets up legend for the maximum number of buckets used. **/
  public LegendItemCollection getLegendItems()
  {
    LegendItemCollection result = new LegendItemCollection();

    // The loop is inclusive and starts at 0, so the calm bucket always gets an entry even though
    // calm records are not plotted. The fill colour comes from the renderer, so each swatch
    // matches its band.
    int limit = m_Dataset.getMaxBucket();

    Shape shape = new Rectangle2D.Double(-4.0, -4.0, 8.0, 8.0);
    for ( int i = 0; i <= limit; i++ )
    {
      String label = getLegendLabel( i );
      LegendItem item = new LegendItem(label,
                                       null,
                                       null,
                                       null,
                                       shape,
                                       WindRoseItemRenderer.getColor(i),
                                       WindRoseItemRenderer.SOLID,
                                       Color.blue );

      result.add( item );
    }

    return result;
  }

  public void setCenterLabelFont(Font f)
  {
    m_CenterLabelFont = f;
  }

  public Font setCenterLabelFont()
  {
    return m_CenterLabelFont;
  }

  /** Sets the legend labels, where:
   * <PRE>
   *   0 = Calm
   * 0.3 = Light Air,          0.3-1.5
   * 1.6 = Light Breeze,       1.6-3.3
   * 3.4 = Gentle Breeze,      3.4-5.4
   * 5.5 = Moderate Breeze,    5.5-7.9
   * 8.0 = Fresh Breeze,       8.0-10.7
   * 10.8 = Strong Breeze,     10.8-13.8
   * 13.9 = Moderate Gale,     13.9-17.1
   * 17.2 = Gale,              17.2-20.7
   * 20.8 = Severe Gale,       20.8-24.4
   * 24.5 = Strong Storm,      24.5-28.4
   * 28.5 = Violent Storm,     28.5-32.6
   * 32.7 = Hurricane Force,   32.7-40.8
   * 41.0+ = More than 41.0
   * </PRE>
   */
  public void setLegendLabels(String[] labels)
  {
    m_LegendLabels = labels;
  }

  public String[] getLegendLabels()
  {
    return m_LegendLabels;
  }

  /**
   * Falls back to the bucket number as text when no labels are set or the index runs past the
   * array; for example, bucket 13 with the 13 default labels prints "13".
   */
  public String getLegendLabel(int i)
  {
    if ( m_LegendLabels == null || i >= m_LegendLabels.length )
      return String.valueOf( i );

    return m_LegendLabels[ i ];
  }

  public static final double MIN_RADIUS = 0.25;

  private WindRoseDataset m_Dataset;
  private Font m_CenterLabelFont = new Font( "SansSerif", Font.PLAIN, 12 );

  /**
   * The thirteen entries cover buckets 0 to 12 with speed ranges.
   */
  private String[] m_LegendLabels = DEFAULT_LEGEND_LABELS;

  private static final String[] DEFAULT_LEGEND_LABELS =
  {
    "0-0.2",
    "0.3-1.5",
    "1.6-3.3",
    "3.4-5.4",
    "5.5-7.9",
    "8.0-10.7",
    "10.8-13.8",
    "13.9-17.1",
    "17.2-20.7",
    "20.8-24.4",
    "24.5-28.4",
    "28.5-32.6",
    "32.7-40.8"
  };
}

package com.alvator.chart2.custom;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYZDataset;

/**
 * A bubble renderer whose bubble diameters are the z values multiplied by a diameter ratio.
 * The scale type is the JFreeChart one: 0 scales on both axes, 1 on the domain axis, 2 on the
 * range axis.
 */
public class XYBubbleRenderer extends org.jfree.chart.renderer.xy.XYBubbleRenderer
{
  private static final long serialVersionUID = 1L;

  public XYBubbleRenderer(int scaleType)
  {
    super(scaleType);
  }

  /**
   * A ratio of 1 draws each bubble with its z value as diameter; 0.5 halves it.
   */
  public void setDiameterRatio(double ratio)
  {
    m_DiameterRatio = ratio;
    fireChangeEvent();
  }

  public double getDiameterRatio()
  {
    return m_DiameterRatio;
  }

  public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea,
    PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis,
    XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass)
  {
    XYDataset ds = dataset;
    if (m_DiameterRatio != 1.0 && dataset instanceof XYZDataset)
      ds = new ScaledZ((XYZDataset) dataset, m_DiameterRatio);
    super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, ds, series, item,
      crosshairState, pass);
  }

  /**
   * Labels and entities are built from the real dataset, not from the scaled view that sizes
   * the bubbles.
   */
  protected void drawItemLabel(Graphics2D g2, PlotOrientation orientation, XYDataset dataset,
    int series, int item, double x, double y, boolean negative)
  {
    super.drawItemLabel(g2, orientation, (dataset instanceof ScaledZ) ? ((ScaledZ) dataset).m_DS
      : dataset, series, item, x, y, negative);
  }

  protected void addEntity(EntityCollection entities, Shape area, XYDataset dataset, int series,
    int item, double entityX, double entityY)
  {
    super.addEntity(entities, area, (dataset instanceof ScaledZ) ? ((ScaledZ) dataset).m_DS
      : dataset, series, item, entityX, entityY);
  }

  private double m_DiameterRatio = 1.0;

  /**
   * A read-only view of an XYZDataset with every z value multiplied by a factor.
   */
  private static class ScaledZ implements XYZDataset
  {
    private final XYZDataset m_DS;
    private final double m_Factor;

    ScaledZ(XYZDataset ds, double factor)
    {
      m_DS = ds;
      m_Factor = factor;
    }

    public Number getZ(int series, int item)
    {
      Number z = m_DS.getZ(series, item);
      return (z == null) ? null : new Double(z.doubleValue() * m_Factor);
    }

    public double getZValue(int series, int item)
    {
      return m_DS.getZValue(series, item) * m_Factor;
    }

    public DomainOrder getDomainOrder() { return m_DS.getDomainOrder(); }
    public int getItemCount(int series) { return m_DS.getItemCount(series); }
    public Number getX(int series, int item) { return m_DS.getX(series, item); }
    public double getXValue(int series, int item) { return m_DS.getXValue(series, item); }
    public Number getY(int series, int item) { return m_DS.getY(series, item); }
    public double getYValue(int series, int item) { return m_DS.getYValue(series, item); }
    public int getSeriesCount() { return m_DS.getSeriesCount(); }
    public Comparable getSeriesKey(int series) { return m_DS.getSeriesKey(series); }
    public int indexOf(Comparable seriesKey) { return m_DS.indexOf(seriesKey); }
    public void addChangeListener(DatasetChangeListener listener) { }
    public void removeChangeListener(DatasetChangeListener listener) { }
    public DatasetGroup getGroup() { return m_DS.getGroup(); }
    public void setGroup(DatasetGroup group) { }
  }
}

package com.alvator.chart2.custom;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.RectangleEdge;

/**
 * A 3D bar renderer that draws each bar as a cylinder: a shaded body closed by an elliptical
 * end cap whose depth is the renderer's 3D offset.
 */
public class CylinderRenderer extends BarRenderer3D
{
  private static final long serialVersionUID = 1L;

  public CylinderRenderer()
  {
    super();
  }

  public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea,
    CategoryPlot plot, CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset,
    int row, int column, int pass)
  {
    Number dataValue = dataset.getValue(row, column);
    if (dataValue == null)
      return;
    double value = dataValue.doubleValue();

    // The same area BarRenderer3D uses: the 3D offset is taken off the top and the right.
    Rectangle2D adjusted = new Rectangle2D.Double(dataArea.getX(),
      dataArea.getY() + getYOffset(), dataArea.getWidth() - getXOffset(),
      dataArea.getHeight() - getYOffset());

    PlotOrientation orientation = plot.getOrientation();
    double barW0 = calculateBarW0(plot, orientation, adjusted, domainAxis, state, row, column);
    double[] barL0L1 = calculateBarL0L1(value);
    if (barL0L1 == null)
      return;

    RectangleEdge edge = plot.getRangeAxisEdge();
    double transL0 = rangeAxis.valueToJava2D(barL0L1[0], adjusted, edge);
    double transL1 = rangeAxis.valueToJava2D(barL0L1[1], adjusted, edge);
    double barL0 = Math.min(transL0, transL1);
    double barLength = Math.abs(transL1 - transL0);
    double barWidth = state.getBarWidth();

    Rectangle2D bar;
    Ellipse2D cap;
    Ellipse2D base;
    Paint paint = getItemPaint(row, column);
    if (orientation == PlotOrientation.HORIZONTAL)
    {
      double depth = getXOffset();
      bar = new Rectangle2D.Double(barL0, barW0, barLength, barWidth);
      boolean positive = transL1 >= transL0;
      double capX = positive ? barL0 + barLength : barL0;
      double baseX = positive ? barL0 : barL0 + barLength;
      cap = new Ellipse2D.Double(capX - depth / 2.0, barW0, depth, barWidth);
      base = new Ellipse2D.Double(baseX - depth / 2.0, barW0, depth, barWidth);
      if (paint instanceof Color)
        paint = new GradientPaint(0f, (float) barW0, ((Color) paint).brighter(), 0f,
          (float) (barW0 + barWidth), ((Color) paint).darker());
    }
    else
    {
      double depth = getYOffset();
      bar = new Rectangle2D.Double(barW0, barL0, barWidth, barLength);
      boolean positive = transL1 <= transL0;
      double capY = positive ? barL0 : barL0 + barLength;
      double baseY = positive ? barL0 + barLength : barL0;
      cap = new Ellipse2D.Double(barW0, capY - depth / 2.0, barWidth, depth);
      base = new Ellipse2D.Double(barW0, baseY - depth / 2.0, barWidth, depth);
      if (paint instanceof Color)
        paint = new GradientPaint((float) barW0, 0f, ((Color) paint).brighter(),
          (float) (barW0 + barWidth), 0f, ((Color) paint).darker());
    }

    Area body = new Area(bar);
    body.add(new Area(base));
    body.subtract(new Area(cap));
    body.add(new Area(cap));

    g2.setPaint(paint);
    g2.fill(body);
    Paint capPaint = getItemPaint(row, column);
    if (capPaint instanceof Color)
      capPaint = ((Color) capPaint).brighter();
    g2.setPaint(capPaint);
    g2.fill(cap);

    if (isDrawBarOutline())
    {
      g2.setStroke(getItemOutlineStroke(row, column));
      g2.setPaint(getItemOutlinePaint(row, column));
      g2.draw(body);
      g2.draw(cap);
    }

    CategoryItemLabelGenerator generator = getItemLabelGenerator(row, column);
    if (generator != null && isItemLabelVisible(row, column))
      drawItemLabel(g2, dataset, row, column, plot, generator, bar, value < 0.0);

    EntityCollection entities = state.getEntityCollection();
    if (entities != null)
      addItemEntity(entities, dataset, row, column, body);
  }
}

package com.alvator.limn.chart;

import com.alvator.limn.Camera;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Ticks, tick labels and title of the left value axis: the vertical edge at the left of the
 * chart world, labelled to its left.
 */
public class LeftAxisOverlay extends AxisOverlay
{
    private Color m_TickColor = Color.gray;
    private Color m_TickFontColor = Color.black;
    private Font m_TickFont;
    private String m_Label;
    private Color m_LabelColor = Color.black;
    private Font m_LabelFont;
    private Point m_FirstTickLabelOffset;

    public LeftAxisOverlay(ChartWorld world)
    {
        super(world);
    }

    public void setTickUi(Color tickColor, Color fontColor, Font font)
    {
        m_TickColor = tickColor;
        m_TickFontColor = fontColor;
        m_TickFont = font;
    }

    public void setLabelUi(String label, Color color, Font font)
    {
        m_Label = label;
        m_LabelColor = color;
        m_LabelFont = font;
    }

    /**
     * Moves the label of the first (lowest) tick by the given pixels, to keep it clear of the
     * labels of the base axis that meet it.
     */
    public void setFirstTickLabelOffset(Point offset)
    {
        m_FirstTickLabelOffset = (offset == null) ? null : new Point(offset);
    }

    public void paint(Graphics2D g2, Camera camera)
    {
        IAxisValues axis = m_World.getLeftAxisValues();
        if (axis == null || !axis.isShowAxis())
            return;
        double s = ChartWorld.SIZE;
        Edge edge = new Edge(new double[] { 0, 0, s }, new double[] { 0, s, s });
        Point2D off = (m_FirstTickLabelOffset == null) ? null : new Point2D.Double(
            m_FirstTickLabelOffset.x, m_FirstTickLabelOffset.y);
        int extent = paintTicks(g2, camera, axis, edge, -1, 0, 1, 0, m_TickColor, m_TickFontColor,
            m_TickFont, off);
        Point2D bottom = project(camera, edge.from);
        Point2D top = project(camera, edge.to);
        if (bottom == null || top == null)
            return;
        double x = Math.min(bottom.getX(), top.getX()) - extent - GAP
            - textHeight(g2, m_LabelFont) / 2.0;
        drawVerticalText(g2, m_Label, x, (bottom.getY() + top.getY()) / 2.0, m_LabelFont,
            m_LabelColor);
    }
}

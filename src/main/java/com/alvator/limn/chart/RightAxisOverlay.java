package com.alvator.limn.chart;

import com.alvator.limn.Camera;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Ticks, tick labels and title of the right value axis: the vertical edge at the right of the
 * chart world, labelled to its right.
 */
public class RightAxisOverlay extends AxisOverlay
{
    private Color m_TickColor = Color.gray;
    private Color m_TickFontColor = Color.black;
    private Font m_TickFont;
    private String m_Label;
    private Color m_LabelColor = Color.black;
    private Font m_LabelFont;

    public RightAxisOverlay(ChartWorld world)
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

    public void paint(Graphics2D g2, Camera camera)
    {
        IAxisValues axis = m_World.getRightAxisValues();
        if (axis == null || !axis.isShowAxis())
            return;
        double s = ChartWorld.SIZE;
        Edge edge = new Edge(new double[] { s, 0, 0 }, new double[] { s, s, 0 });
        int extent = paintTicks(g2, camera, axis, edge, 1, 0, -1, 0, m_TickColor, m_TickFontColor,
            m_TickFont, null);
        Point2D bottom = project(camera, edge.from);
        Point2D top = project(camera, edge.to);
        if (bottom == null || top == null)
            return;
        double x = Math.max(bottom.getX(), top.getX()) + extent + GAP
            + textHeight(g2, m_LabelFont) / 2.0;
        drawVerticalText(g2, m_Label, x, (bottom.getY() + top.getY()) / 2.0, m_LabelFont,
            m_LabelColor);
    }
}

package com.alvator.limn.chart;

import com.alvator.limn.Camera;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Ticks, tick labels and titles of the two base axes: the bottom left edge (the x axis, labelled
 * below and to the left) and the bottom right edge (the z axis, labelled below and to the right).
 */
public class BaseAxisOverlay extends AxisOverlay
{
    private Color m_LeftTickColor = Color.gray;
    private Color m_LeftTickFontColor = Color.black;
    private Font m_LeftTickFont;
    private String m_LeftLabel;
    private Color m_LeftLabelColor = Color.black;
    private Font m_LeftLabelFont;

    private Color m_RightTickColor = Color.gray;
    private Color m_RightTickFontColor = Color.black;
    private Font m_RightTickFont;
    private String m_RightLabel;
    private Color m_RightLabelColor = Color.black;
    private Font m_RightLabelFont;

    public BaseAxisOverlay(ChartWorld world)
    {
        super(world);
    }

    public void setLeftTickUi(Color tickColor, Color fontColor, Font font)
    {
        m_LeftTickColor = tickColor;
        m_LeftTickFontColor = fontColor;
        m_LeftTickFont = font;
    }

    public void setLeftLabelUi(String label, Color color, Font font)
    {
        m_LeftLabel = label;
        m_LeftLabelColor = color;
        m_LeftLabelFont = font;
    }

    public void setRightTickUi(Color tickColor, Color fontColor, Font font)
    {
        m_RightTickColor = tickColor;
        m_RightTickFontColor = fontColor;
        m_RightTickFont = font;
    }

    public void setRightLabelUi(String label, Color color, Font font)
    {
        m_RightLabel = label;
        m_RightLabelColor = color;
        m_RightLabelFont = font;
    }

    public void paint(Graphics2D g2, Camera camera)
    {
        double s = ChartWorld.SIZE;
        IAxisValues left = m_World.getBottomLeftAxisValues();
        if (left != null && left.isShowAxis())
        {
            Edge edge = new Edge(new double[] { 0, 0, s }, new double[] { s, 0, s });
            int extent = paintTicks(g2, camera, left, edge, 0, 1, 1, -1, m_LeftTickColor,
                m_LeftTickFontColor, m_LeftTickFont, null);
            paintTitle(g2, camera, edge, extent, m_LeftLabel, m_LeftLabelFont, m_LeftLabelColor);
        }
        IAxisValues right = m_World.getBottomRightAxisValues();
        if (right != null && right.isShowAxis())
        {
            Edge edge = new Edge(new double[] { s, 0, 0 }, new double[] { s, 0, s });
            int extent = paintTicks(g2, camera, right, edge, 0, 1, -1, -1, m_RightTickColor,
                m_RightTickFontColor, m_RightTickFont, null);
            paintTitle(g2, camera, edge, extent, m_RightLabel, m_RightLabelFont,
                m_RightLabelColor);
        }
    }

    private void paintTitle(Graphics2D g2, Camera camera, Edge edge, int extent, String label,
        Font font, Color color)
    {
        Point2D mid = project(camera, edge.at(0.5));
        Point2D a = project(camera, edge.from);
        Point2D b = project(camera, edge.to);
        if (mid == null || a == null || b == null)
            return;
        double y = Math.max(a.getY(), b.getY()) + extent + GAP;
        drawText(g2, label, mid.getX(), y, 0, -1, font, color);
    }
}

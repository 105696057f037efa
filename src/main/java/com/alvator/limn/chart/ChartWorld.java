package com.alvator.limn.chart;

import com.alvator.limn.ArrayOf3dPoints;
import com.alvator.limn.Camera;
import com.alvator.limn.World;
import com.alvator.util.Point3d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * The world of a 3D chart: a cube of side SIZE with x from the bottom left axis, y from the left
 * (or right) value axis and z from the bottom right axis. Behind the chart values it paints the
 * floor and the two back walls with grid lines at the axis positions; in front, the axis ticks,
 * labels and titles.
 */
public class ChartWorld extends World
{
    /** Length of each axis in world units; axis locations 0..1 are scaled by this. */
    public static final double SIZE = 200.0;

    /** Room left round the cube for labels, as a fraction of SIZE. */
    private static final double MARGIN = 0.15;

    private final IAxisValues m_Left;
    private final IAxisValues m_Right;
    private final IAxisValues m_BottomLeft;
    private final IAxisValues m_BottomRight;

    private Color m_AxesColor = new Color(235, 235, 235);
    private Color m_GridColor = Color.gray;

    private final LeftAxisOverlay m_LeftOverlay;
    private final RightAxisOverlay m_RightOverlay;
    private final BaseAxisOverlay m_BaseOverlay;
    private boolean m_Built;

    /**
     * @param left         the value (y) axis shown on the left.
     * @param right        the value (y) axis shown on the right.
     * @param bottomLeft   the x axis.
     * @param bottomRight  the z axis.
     */
    public ChartWorld(IAxisValues left, IAxisValues right, IAxisValues bottomLeft,
        IAxisValues bottomRight)
    {
        m_Left = left;
        m_Right = right;
        m_BottomLeft = bottomLeft;
        m_BottomRight = bottomRight;
        m_LeftOverlay = new LeftAxisOverlay(this);
        m_RightOverlay = new RightAxisOverlay(this);
        m_BaseOverlay = new BaseAxisOverlay(this);
    }

    public IAxisValues getLeftAxisValues()
    {
        return m_Left;
    }

    public IAxisValues getRightAxisValues()
    {
        return m_Right;
    }

    public IAxisValues getBottomLeftAxisValues()
    {
        return m_BottomLeft;
    }

    public IAxisValues getBottomRightAxisValues()
    {
        return m_BottomRight;
    }

    /**
     * Sets the colour of the floor and back walls.
     */
    public void setAxesColor(Color color)
    {
        if (color != null)
            m_AxesColor = color;
    }

    public Color getAxesColor()
    {
        return m_AxesColor;
    }

    /**
     * Readies the world for painting, once the axes and colours are set. Calling it again has
     * no further effect.
     */
    public void build()
    {
        m_Built = true;
    }

    public boolean isBuilt()
    {
        return m_Built;
    }

    public LeftAxisOverlay getLeftAxisOverlay()
    {
        return m_LeftOverlay;
    }

    public RightAxisOverlay getRightAxisOverlay()
    {
        return m_RightOverlay;
    }

    public BaseAxisOverlay getBaseAxisOverlay()
    {
        return m_BaseOverlay;
    }

    public void setGridColor(Color color)
    {
        if (color != null)
            m_GridColor = color;
    }

    public Point3d getCenter()
    {
        return new Point3d(SIZE / 2, SIZE / 2, SIZE / 2);
    }

    /**
     * The corners of the cube widened by the label margin.
     */
    public ArrayOf3dPoints getExtentPoints()
    {
        double lo = -SIZE * MARGIN;
        double hi = SIZE * (1 + MARGIN);
        ArrayOf3dPoints pts = new ArrayOf3dPoints(8);
        int n = 0;
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 2; j++)
                for (int k = 0; k < 2; k++)
                    pts.setPoint(n++, new Point3d(i == 0 ? lo : hi, j == 0 ? lo : hi,
                        k == 0 ? lo : hi));
        return pts;
    }

    /**
     * Paints the floor and the two walls farthest from the camera, with grid lines.
     */
    public void paintBackground(Graphics2D g2, Camera camera)
    {
        double s = SIZE;
        // the x wall and the z wall farther from the camera are the back walls
        double xWall = camera.getDepth(new Point3d(0, s / 2, s / 2)) > camera.getDepth(
            new Point3d(s, s / 2, s / 2)) ? 0 : s;
        double zWall = camera.getDepth(new Point3d(s / 2, s / 2, 0)) > camera.getDepth(
            new Point3d(s / 2, s / 2, s)) ? 0 : s;

        Color floor = shade(m_AxesColor, 0.9);
        fill(g2, camera, new double[][] { { 0, 0, 0 }, { s, 0, 0 }, { s, 0, s }, { 0, 0, s } },
            floor);
        fill(g2, camera, new double[][] { { xWall, 0, 0 }, { xWall, s, 0 }, { xWall, s, s },
            { xWall, 0, s } }, shade(m_AxesColor, 0.97));
        fill(g2, camera, new double[][] { { 0, 0, zWall }, { s, 0, zWall }, { s, s, zWall },
            { 0, s, zWall } }, m_AxesColor);

        g2.setColor(m_GridColor);
        IAxisValues y = (m_Left != null) ? m_Left : m_Right;
        if (y != null)
        {
            for (int i = 0; i < y.getPositionCount(); i++)
            {
                double h = y.getPosition(i).location * s;
                line(g2, camera, new double[] { xWall, h, 0 }, new double[] { xWall, h, s });
                line(g2, camera, new double[] { 0, h, zWall }, new double[] { s, h, zWall });
            }
        }
        if (m_BottomLeft != null)
        {
            for (int i = 0; i < m_BottomLeft.getPositionCount(); i++)
            {
                double x = m_BottomLeft.getPosition(i).location * s;
                line(g2, camera, new double[] { x, 0, 0 }, new double[] { x, 0, s });
            }
        }
        if (m_BottomRight != null)
        {
            for (int i = 0; i < m_BottomRight.getPositionCount(); i++)
            {
                double z = m_BottomRight.getPosition(i).location * s;
                line(g2, camera, new double[] { 0, 0, z }, new double[] { s, 0, z });
            }
        }
    }

    /**
     * Paints the axis overlays.
     */
    public void paintForeground(Graphics2D g2, Camera camera)
    {
        m_LeftOverlay.paint(g2, camera);
        m_RightOverlay.paint(g2, camera);
        m_BaseOverlay.paint(g2, camera);
    }

    private static Color shade(Color c, double f)
    {
        return new Color(Math.min(255, (int) (c.getRed() * f)),
            Math.min(255, (int) (c.getGreen() * f)), Math.min(255, (int) (c.getBlue() * f)),
            c.getAlpha());
    }

    private static void fill(Graphics2D g2, Camera camera, double[][] corners, Color color)
    {
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < corners.length; i++)
        {
            Point2D p = camera.project(corners[i][0], corners[i][1], corners[i][2]);
            if (p == null)
                return;
            if (i == 0)
                path.moveTo(p.getX(), p.getY());
            else
                path.lineTo(p.getX(), p.getY());
        }
        path.closePath();
        g2.setColor(color);
        g2.fill(path);
        g2.setColor(shade(color, 0.75));
        g2.draw(path);
    }

    private void line(Graphics2D g2, Camera camera, double[] a, double[] b)
    {
        Point2D p = camera.project(a[0], a[1], a[2]);
        Point2D q = camera.project(b[0], b[1], b[2]);
        if (p == null || q == null)
            return;
        g2.setColor(m_GridColor);
        g2.draw(new Line2D.Double(p, q));
    }
}

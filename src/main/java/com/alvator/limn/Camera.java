package com.alvator.limn;

import com.alvator.util.Angle3d;
import com.alvator.util.Point3d;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A perspective camera. The world is turned about its centre by the camera angle (y turns it
 * about the vertical, x tilts it towards the viewer so it is seen from above, z rolls it); the
 * camera then sits at its position in that turned space, looking down the negative z axis.
 * Screen coordinates are relative to the projection centre (0, 0), with y growing downwards.
 * Faces are painted back to front.
 */
public class Camera
{
    private final World m_World;
    private final double m_FieldOfView;
    private Point3d m_Position;
    private Angle3d m_Angle;
    private int m_Width = 1;
    private int m_Height = 1;

    private double[][] m_Matrix = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
    private Point3d m_Center = new Point3d();
    private double m_Focal = 1.0;

    /** Points closer than this to the camera cannot be projected. */
    private static final double NEAR = 1.0;

    /** Direction the light comes from, in camera space (upper left, in front). */
    private static final double[] LIGHT = normalize(new double[] { -0.35, 0.6, 0.72 });

    /**
     * @param fieldOfView  the horizontal viewing angle in radians.
     */
    public Camera(World world, double fieldOfView, Point3d pos, Angle3d angle)
    {
        m_World = world;
        m_FieldOfView = fieldOfView;
        setOrientation(pos, angle);
    }

    public void setScreenSize(int width, int height)
    {
        m_Width = width;
        m_Height = height;
    }

    /**
     * The position and angle are copied; call updateMatrix before projecting.
     */
    public void setOrientation(Point3d pos, Angle3d angle)
    {
        m_Position = new Point3d(pos.x, pos.y, pos.z);
        m_Angle = angle.makeClone();
    }

    public World getWorld()
    {
        return m_World;
    }

    /**
     * Recomputes the view transform from the current orientation, screen size and world centre.
     */
    public void updateMatrix()
    {
        double cx = Math.cos(m_Angle.x), sx = Math.sin(m_Angle.x);
        double cy = Math.cos(-m_Angle.y), sy = Math.sin(-m_Angle.y);
        double cz = Math.cos(m_Angle.z), sz = Math.sin(m_Angle.z);
        double[][] ry = { { cy, 0, sy }, { 0, 1, 0 }, { -sy, 0, cy } };
        double[][] rx = { { 1, 0, 0 }, { 0, cx, -sx }, { 0, sx, cx } };
        double[][] rz = { { cz, -sz, 0 }, { sz, cz, 0 }, { 0, 0, 1 } };
        m_Matrix = multiply(rz, multiply(rx, ry));
        m_Center = m_World.getCenter();
        m_Focal = (m_Width / 2.0) / Math.tan(m_FieldOfView / 2.0);
    }

    /**
     * Transforms a world point into camera space: x right, y up and z the distance in front of
     * the camera.
     */
    public double[] toCamera(double x, double y, double z)
    {
        double qx = x - m_Center.x, qy = y - m_Center.y, qz = z - m_Center.z;
        double vx = m_Matrix[0][0] * qx + m_Matrix[0][1] * qy + m_Matrix[0][2] * qz;
        double vy = m_Matrix[1][0] * qx + m_Matrix[1][1] * qy + m_Matrix[1][2] * qz;
        double vz = m_Matrix[2][0] * qx + m_Matrix[2][1] * qy + m_Matrix[2][2] * qz;
        return new double[] { vx - m_Position.x, vy - m_Position.y, m_Position.z - vz };
    }

    /**
     * The distance of a world point in front of the camera.
     */
    public double getDepth(Point3d p)
    {
        return toCamera(p.x, p.y, p.z)[2];
    }

    /**
     * Projects a world point onto the screen, or returns null when it lies behind the camera.
     */
    public Point2D project(Point3d p)
    {
        return project(p.x, p.y, p.z);
    }

    public Point2D project(double x, double y, double z)
    {
        double[] c = toCamera(x, y, z);
        if (c[2] < NEAR)
            return null;
        return new Point2D.Double(m_Focal * c[0] / c[2], -m_Focal * c[1] / c[2]);
    }

    /**
     * The screen rectangle that holds every object vertex and every extent point of the world.
     * If any of them lies behind the camera the rectangle is unbounded (very large), so callers
     * moving the camera back until the picture fits keep going.
     */
    public Rectangle2D getBoundingBox()
    {
        Rectangle2D.Double bb = null;
        List<ArrayOf3dPoints> all = new ArrayList<ArrayOf3dPoints>();
        for (Object3d o : m_World.getObjects())
        {
            ArrayOf3dPoints v = o.getWorldVertices();
            if (v != null)
                all.add(v);
        }
        all.add(m_World.getExtentPoints());
        for (ArrayOf3dPoints v : all)
        {
            for (int i = 0; i < v.npoints; i++)
            {
                Point2D p = project(v.x[i], v.y[i], v.z[i]);
                if (p == null)
                    return new Rectangle2D.Double(-1e9, -1e9, 2e9, 2e9);
                if (bb == null)
                    bb = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
                else
                    bb.add(p);
            }
        }
        return (bb == null) ? new Rectangle2D.Double() : bb;
    }

    /**
     * Paints the world: its background, then every face of every object from the farthest to the
     * nearest, then its foreground.
     */
    public void paint(Graphics2D g2)
    {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        m_World.paintBackground(g2, this);

        List<Face> faces = new ArrayList<Face>();
        for (Object3d o : m_World.getObjects())
        {
            Polyhedron poly = o.getPolyhedron();
            ArrayOf3dPoints v = o.getWorldVertices();
            if (poly == null || v == null)
                continue;
            double[][] cam = new double[v.npoints][];
            for (int i = 0; i < v.npoints; i++)
                cam[i] = toCamera(v.x[i], v.y[i], v.z[i]);
            for (int j = 0; j < poly.getPolygonCount(); j++)
            {
                Face f = buildFace(poly.getPolygon(j), cam);
                if (f != null)
                    faces.add(f);
            }
        }
        Collections.sort(faces, new Comparator<Face>()
        {
            public int compare(Face a, Face b)
            {
                return Double.compare(b.depth, a.depth);
            }
        });
        for (Face f : faces)
        {
            if (f.polygon instanceof RenderedPolygon)
            {
                ((RenderedPolygon) f.polygon).paint(g2, f.shape, f.intensity);
            }
            else if (f.polygon.getShadedColor() != null)
            {
                g2.setColor(f.polygon.getShadedColor().getShade(f.intensity));
                g2.fill(f.shape);
            }
        }

        m_World.paintForeground(g2, this);
    }

    private Face buildFace(IndexingPolygon ip, double[][] cam)
    {
        int[] idx = ip.getIndices();
        if (idx == null || idx.length < 3)
            return null;
        Path2D.Double path = new Path2D.Double();
        double depth = 0;
        double nx = 0, ny = 0, nz = 0;
        for (int k = 0; k < idx.length; k++)
        {
            double[] c = cam[idx[k]];
            if (c[2] < NEAR)
                return null;
            double sx = m_Focal * c[0] / c[2];
            double sy = -m_Focal * c[1] / c[2];
            if (k == 0)
                path.moveTo(sx, sy);
            else
                path.lineTo(sx, sy);
            depth += c[2];
            // Newell's method for the face normal
            double[] d = cam[idx[(k + 1) % idx.length]];
            nx += (c[1] - d[1]) * (c[2] + d[2]);
            ny += (c[2] - d[2]) * (c[0] + d[0]);
            nz += (c[0] - d[0]) * (c[1] + d[1]);
        }
        path.closePath();
        Face f = new Face();
        f.polygon = ip;
        f.shape = path;
        f.depth = depth / idx.length;
        double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        double light = 1.0;
        if (len > 0)
        {
            // depth grows away from the camera, so the z component is flipped back to camera space
            light = Math.abs((nx * LIGHT[0] + ny * LIGHT[1] - nz * LIGHT[2]) / len);
        }
        f.intensity = 0.6 + 0.5 * light;
        return f;
    }

    private static class Face
    {
        IndexingPolygon polygon;
        Path2D shape;
        double depth;
        double intensity;
    }

    private static double[][] multiply(double[][] a, double[][] b)
    {
        double[][] r = new double[3][3];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                r[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
        return r;
    }

    private static double[] normalize(double[] v)
    {
        double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        return new double[] { v[0] / len, v[1] / len, v[2] / len };
    }
}

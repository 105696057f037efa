package com.alvator.limn;

import com.alvator.util.Angle3d;
import com.alvator.util.Point3d;

/**
 * A shape placed in a world: a polyhedron scaled per axis, rotated by an angle (about x, then y,
 * then z) and moved to a position. Creating an object adds it to its world.
 */
public class Object3d
{
    protected World m_World;
    protected Point3d m_Position;
    protected Angle3d m_Angle;
    protected Polyhedron m_Polyhedron;
    protected Point3d m_Scale = new Point3d(1.0, 1.0, 1.0);
    protected String m_Id;

    public Object3d(World world, Point3d pos, Angle3d angle)
    {
        m_World = world;
        m_Position = (pos == null) ? new Point3d() : pos;
        m_Angle = (angle == null) ? new Angle3d() : angle;
        world.addObject(this);
    }

    public void setPolyhedron(Polyhedron poly, Point3d scale)
    {
        m_Polyhedron = poly;
        m_Scale = (scale == null) ? new Point3d(1.0, 1.0, 1.0) : scale;
    }

    public Polyhedron getPolyhedron()
    {
        return m_Polyhedron;
    }

    public void setId(String id)
    {
        m_Id = id;
    }

    public String getId()
    {
        return m_Id;
    }

    public World getWorld()
    {
        return m_World;
    }

    public Point3d getPosition()
    {
        return m_Position;
    }

    public Angle3d getAngle()
    {
        return m_Angle;
    }

    /**
     * Returns the polyhedron's vertices in world coordinates, or null without a polyhedron.
     */
    public ArrayOf3dPoints getWorldVertices()
    {
        if (m_Polyhedron == null)
            return null;
        ArrayOf3dPoints v = m_Polyhedron.getVertices();
        ArrayOf3dPoints ret = new ArrayOf3dPoints(v.npoints);
        double cx = Math.cos(m_Angle.x), sx = Math.sin(m_Angle.x);
        double cy = Math.cos(m_Angle.y), sy = Math.sin(m_Angle.y);
        double cz = Math.cos(m_Angle.z), sz = Math.sin(m_Angle.z);
        for (int i = 0; i < v.npoints; i++)
        {
            double x = v.x[i] * m_Scale.x;
            double y = v.y[i] * m_Scale.y;
            double z = v.z[i] * m_Scale.z;
            // about x
            double y1 = y * cx - z * sx;
            double z1 = y * sx + z * cx;
            // about y
            double x2 = x * cy + z1 * sy;
            double z2 = -x * sy + z1 * cy;
            // about z
            double x3 = x2 * cz - y1 * sz;
            double y3 = x2 * sz + y1 * cz;
            ret.x[i] = x3 + m_Position.x;
            ret.y[i] = y3 + m_Position.y;
            ret.z[i] = z2 + m_Position.z;
        }
        return ret;
    }
}

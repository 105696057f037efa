package com.alvator.limn;

import com.alvator.util.Point3d;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The scene: the objects a camera paints. Subclasses may paint fixed scenery behind the objects
 * and annotations in front of them, and may name extra points the camera view must take in.
 */
public class World
{
    private final List<Object3d> m_Objects = new ArrayList<Object3d>();

    public void addObject(Object3d obj)
    {
        m_Objects.add(obj);
    }

    public void removeObject(Object3d obj)
    {
        m_Objects.remove(obj);
    }

    public List<Object3d> getObjects()
    {
        return Collections.unmodifiableList(m_Objects);
    }

    /**
     * The point the camera turns the world about: here the centre of the objects' bounds.
     */
    public Point3d getCenter()
    {
        double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
        double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
        boolean any = false;
        for (Object3d o : m_Objects)
        {
            ArrayOf3dPoints v = o.getWorldVertices();
            if (v == null)
                continue;
            for (int i = 0; i < v.npoints; i++)
            {
                any = true;
                min[0] = Math.min(min[0], v.x[i]);
                max[0] = Math.max(max[0], v.x[i]);
                min[1] = Math.min(min[1], v.y[i]);
                max[1] = Math.max(max[1], v.y[i]);
                min[2] = Math.min(min[2], v.z[i]);
                max[2] = Math.max(max[2], v.z[i]);
            }
        }
        if (!any)
            return new Point3d();
        return new Point3d((min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2);
    }

    /**
     * Points, besides the object vertices, that must lie inside the camera's view (room for
     * scenery or labels). None here.
     */
    public ArrayOf3dPoints getExtentPoints()
    {
        return new ArrayOf3dPoints(0);
    }

    /**
     * Paints what lies behind every object. Nothing here.
     */
    public void paintBackground(Graphics2D g2, Camera camera)
    {
    }

    /**
     * Paints what lies in front of every object. Nothing here.
     */
    public void paintForeground(Graphics2D g2, Camera camera)
    {
    }
}

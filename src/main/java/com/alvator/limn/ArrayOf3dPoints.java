package com.alvator.limn;

import com.alvator.util.Point3d;

/**
 * A list of 3D points held as three coordinate arrays. Only the first npoints entries are used.
 */
public class ArrayOf3dPoints
{
    public int npoints;
    public double[] x;
    public double[] y;
    public double[] z;

    /**
     * Wraps the given arrays (they are not copied).
     */
    public ArrayOf3dPoints(double[] x, double[] y, double[] z, int npoints)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.npoints = npoints;
    }

    /**
     * Creates npoints points, all at the origin.
     */
    public ArrayOf3dPoints(int npoints)
    {
        this(new double[npoints], new double[npoints], new double[npoints], npoints);
    }

    /**
     * Creates the points of first followed by the points of second, so a point i of second gets
     * index first.npoints + i.
     */
    public ArrayOf3dPoints(ArrayOf3dPoints first, ArrayOf3dPoints second)
    {
        this(first.npoints + second.npoints);
        System.arraycopy(first.x, 0, x, 0, first.npoints);
        System.arraycopy(first.y, 0, y, 0, first.npoints);
        System.arraycopy(first.z, 0, z, 0, first.npoints);
        System.arraycopy(second.x, 0, x, first.npoints, second.npoints);
        System.arraycopy(second.y, 0, y, first.npoints, second.npoints);
        System.arraycopy(second.z, 0, z, first.npoints, second.npoints);
    }

    public Point3d getPoint(int idx)
    {
        return new Point3d(x[idx], y[idx], z[idx]);
    }

    public void setPoint(int idx, Point3d pt)
    {
        x[idx] = pt.x;
        y[idx] = pt.y;
        z[idx] = pt.z;
    }
}

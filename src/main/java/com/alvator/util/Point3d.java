package com.alvator.util;

/**
 * A point (or scale vector) in 3D space. The fields are public and mutable.
 */
public class Point3d {

    public double x;
    public double y;
    public double z;

    public Point3d() {
    }

    public Point3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String toString() {
        return "Point3d[" + x + ", " + y + ", " + z + "]";
    }
}

package com.alvator.util;

/**
 * Rotation angles in radians about the x, y and z axes, e.g. a 3D chart's camera angle. The
 * fields are public and mutable; use makeClone for an independent copy.
 */
public class Angle3d {

    public double x;
    public double y;
    public double z;

    public Angle3d() {
    }

    public Angle3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** An independent copy of this angle. */
    public Angle3d makeClone() {
        return new Angle3d(x, y, z);
    }

    public String toString() {
        return "Angle3d[" + x + ", " + y + ", " + z + "]";
    }
}

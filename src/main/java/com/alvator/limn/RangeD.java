package com.alvator.limn;

/**
 * A closed range of doubles.
 */
public class RangeD
{
    public final double min;
    public final double max;

    public RangeD(double min, double max)
    {
        this.min = min;
        this.max = max;
    }

    public String toString()
    {
        return "RangeD[" + min + ", " + max + "]";
    }
}

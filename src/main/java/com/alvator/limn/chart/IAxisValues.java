package com.alvator.limn.chart;

/**
 * The values along one axis of a chart world. Locations are fractions of the axis length, 0 at
 * its start and 1 at its end; the world scales them to its own size.
 */
public interface IAxisValues
{
    /**
     * A labelled position on the axis (a tick).
     */
    public static class Position
    {
        public final double location;
        public final String label;

        public Position(double location, String label)
        {
            this.location = location;
            this.label = label;
        }
    }

    /**
     * Returns the location of a value, 0..1. A value the axis does not hold gives 0.
     */
    public double getLocation(Object value);

    /**
     * Returns the length, as a fraction of the axis, one value may take up (the width of one
     * column, for example).
     */
    public double getStepSize();

    public int getPositionCount();

    public Position getPosition(int idx);

    /**
     * True if the axis, its ticks and labels are painted.
     */
    public boolean isShowAxis();

    public void setShowAxis(boolean show);

    /**
     * True if the positions are labelled.
     */
    public boolean isShowLabels();
}

package com.alvator.report2.physical.xls;

/**
 * The boundaries of the rows or columns of a sheet, collected from the extents of the
 * elements placed on it.
 */
public interface IRange
{
    /**
     * Adds the boundaries of an extent from start to end.
     */
    public void addRange(int start, int end);

    /**
     * The boundary at the index; past the last one, the maximum range.
     */
    public int get(int index);

    /**
     * The number of boundaries.
     */
    public int getSize();

    /**
     * The index of the boundary at the value, negative when there is none.
     */
    public int getIndex(int value);

    /**
     * The number of rows or columns an extent from start to end covers.
     */
    public int getSpan(int start, int end);

    /**
     * The value returned for indexes past the last boundary.
     */
    public void setMaxRange(int max);
}

package com.alvator.report2.logical.renderer;

/**
 * Works out the widths of the header columns of a tree, one entry per depth.
 */
public interface WidthEqualizer
{
    public int[] getWidths();
}

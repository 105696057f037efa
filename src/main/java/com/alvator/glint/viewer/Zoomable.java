package com.alvator.glint.viewer;

/**
 * A view whose scale can be set, as a percentage (100 is actual size).
 */
public interface Zoomable
{
    public void setZoomPercent(int zoomPercent);
}

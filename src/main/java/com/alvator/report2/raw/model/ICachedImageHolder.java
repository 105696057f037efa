package com.alvator.report2.raw.model;

/**
 * An element that keeps the image it shows once loaded, so the designer need not load it
 * again for every repaint.
 */
public interface ICachedImageHolder
{
    /**
     * The cached image, or null when none is loaded.
     */
    public java.awt.Image getImage();

    public void setImage(java.awt.Image image);
}

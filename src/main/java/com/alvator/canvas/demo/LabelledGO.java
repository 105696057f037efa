package com.alvator.canvas.demo;

import java.awt.Point;
import java.awt.Polygon;

/**
 * A labelled object.
 */
public abstract class LabelledGO extends TextGO {
    /**
     * Return the shape to be drawn / filled.
     */
    protected abstract Polygon shape();

    /**
     * Return the most appropriate point for label placement.
     */
    protected Point namePoint() {
        // The label is anchored at the bottom centre of the bounds, below the shape.
        return new Point(m_Rect.left+m_Rect.width()/2, m_Rect.bottom);
    }

    protected int getTextAlignment() {
        return 2;
    }
}

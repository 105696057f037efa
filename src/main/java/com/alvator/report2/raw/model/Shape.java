package com.alvator.report2.raw.model;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * The designer's view of a raw model element: its bounds on the chunk, in twips.
 */
public interface Shape
{
    /**
     * The name shown for the shape in the designer.
     */
    public String getName();

    /**
     * The icon shown for the shape in the designer.
     */
    public Icon getIcon();

    /**
     * Draws the shape.
     */
    public void draw(Graphics2D g);

    /**
     * Copies the bounds of the shape into rc.
     */
    public void getRect(Rectangle rc);

    /**
     * A new rectangle holding the bounds of the shape.
     */
    public Rectangle getRect();

    /**
     * Moves and sizes the shape (and its element) to rc.
     */
    public void setRect(Rectangle rc);

    /**
     * The area inside the shape given to its child elements.
     */
    public Rectangle getChildRect();

    /**
     * True when the point lies on the shape.
     */
    public boolean contains(Point pt);
}

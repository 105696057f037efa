package com.alvator.map.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * One part of a painted map (title, legend, plot). Views are laid out one after the other, each in
 * the space the one before left.
 */
public interface IView
{
    /**
     * Takes the part of the available rectangle the view needs and returns what is left.
     */
    public Rectangle doLayout(Rectangle available);

    /**
     * Paints the view in the rectangle given by the last layout.
     */
    public void paint(Graphics2D g);
}

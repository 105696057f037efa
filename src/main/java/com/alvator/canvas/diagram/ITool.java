package com.alvator.canvas.diagram;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * What the mouse does on a canvas. Points are in diagram coordinates.
 */
public interface ITool {

    public void activate(ICanvas canvas);

    public void deactivate(ICanvas canvas);

    public void mousePressed(ICanvas canvas, MouseEvent ev, Point pt);

    public void mouseDragged(ICanvas canvas, MouseEvent ev, Point pt);

    public void mouseReleased(ICanvas canvas, MouseEvent ev, Point pt);

    public void mouseMoved(ICanvas canvas, MouseEvent ev, Point pt);

    /** Anything the tool draws over the diagram while it works (rubber bands and the like). */
    public void drawFeedback(java.awt.Graphics2D g);

    public Cursor getCursor();
}

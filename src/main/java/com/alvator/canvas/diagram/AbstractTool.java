package com.alvator.canvas.diagram;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A tool that ignores every event; tools override what they need.
 */
public abstract class AbstractTool implements ITool {

    public void activate(ICanvas canvas) {
    }

    public void deactivate(ICanvas canvas) {
    }

    public void mousePressed(ICanvas canvas, MouseEvent ev, Point pt) {
    }

    public void mouseDragged(ICanvas canvas, MouseEvent ev, Point pt) {
    }

    public void mouseReleased(ICanvas canvas, MouseEvent ev, Point pt) {
    }

    public void mouseMoved(ICanvas canvas, MouseEvent ev, Point pt) {
    }

    public void drawFeedback(Graphics2D g) {
    }

    public Cursor getCursor() {
        return Cursor.getDefaultCursor();
    }
}

/*
 * Draws a polyline connector with a filled arrowhead on its last segment, and enlarges the repaint
 * rectangle around the end point so the arrowhead is covered.
 */
package com.alvator.canvas.demo;

import com.alvator.canvas.corego.PolylineConnectorGO;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.util.Arrow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * An arrow connector.
 */
public class ArrowConnector extends PolylineConnectorGO {
    /**
     * Paint the component, with arrow heads.
     */
    @Override
    public void draw(Graphics2D g) {
        super.draw(g);

        // The head follows the segment from the second-to-last point to the last point, so the
        // connector needs at least two points.
        Point[] pts = getPoints();
        Arrow.drawLineFilledArrow(g, pts[pts.length-2], pts[pts.length-1],
                                  30, ARROWLEN, Color.black);
    }

    @Override
    public RectangleEx getPaintRect() {
        RectangleEx rc = super.getPaintRect();
        RectangleEx rc2 = new RectangleEx(m_Stop.getPoint());
        // Pads the stop point by ARROWLEN (12) on every side.
        rc2.grow(ARROWLEN);
        return rc.union(rc2);
    }

    static final int ARROWLEN = 12;
}

package com.alvator.canvas.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Draws arrow heads at the end of lines.
 */
public class Arrow {

    private Arrow() {
    }

    /**
     * Draws a filled arrow head pointing at "to", along the line from "from". The head's sides are
     * len long and each makes the given angle (degrees) with the line.
     */
    public static void drawLineFilledArrow(Graphics2D g, Point from, Point to, int angle, int len,
                                           Color color) {
        Polygon p = getArrowHead(from, to, angle, len);
        Color old = g.getColor();
        g.setColor(color);
        g.fillPolygon(p);
        g.drawPolygon(p);
        g.setColor(old);
    }

    /** The triangle of an arrow head at "to". */
    public static Polygon getArrowHead(Point from, Point to, int angle, int len) {
        double theta = Math.atan2(to.y - from.y, to.x - from.x);
        double a = Math.toRadians(angle);
        Polygon p = new Polygon();
        p.addPoint(to.x, to.y);
        p.addPoint((int) Math.round(to.x - len * Math.cos(theta - a)),
                   (int) Math.round(to.y - len * Math.sin(theta - a)));
        p.addPoint((int) Math.round(to.x - len * Math.cos(theta + a)),
                   (int) Math.round(to.y - len * Math.sin(theta + a)));
        return p;
    }
}

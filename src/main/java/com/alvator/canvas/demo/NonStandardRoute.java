/*
 * A resizable box that keeps its height at width divided by RATIO, whether it is given a whole
 * rectangle or dragged by a corner handle. setRect trims the bottom to match the width.
 * setHandlePoint resizes evenly about the current center, so both ways of sizing keep the same
 * proportion.
 */
package com.alvator.canvas.demo;

import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.corego.ParentGO;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.Icon;

// box whose height is kept at half its width

public class NonStandardRoute extends ParentGO
{
    public NonStandardRoute() {
        m_MinWidth = 80;
        // 80/2 gives a minimum height of 40.
        m_MinHeight = m_MinWidth/RATIO;
    }

    public RectangleEx getChildRect() {
        return getRect().grow(-5, -5);
    }

    public void draw(Graphics2D g) {
        g.setColor(Color.white);
        g.fillRect(m_Rect.left, m_Rect.top, m_Rect.width(), m_Rect.height());
        g.setColor(Color.black);
        g.drawRect(m_Rect.left, m_Rect.top, m_Rect.width(), m_Rect.height());
    }

    protected Point namePoint() {
        return m_Rect.center();
    }

    public void setRect(RectangleEx rc) {
        RectangleEx rc2 = (RectangleEx) rc.clone();
        // The incoming height is ignored: a rectangle 100 wide becomes 50 high with the same top,
        // and integer division turns a width of 81 into a height of 40.
        int height = rc2.width()/RATIO;
        rc2.bottom = rc2.top + height;
        super.setRect(rc2);
    }

    public void setHandlePoint(Handle h, Point pt) {
        Point center = m_Rect.center();
        int halfWidth = 0, halfHeight;

        switch (h.getId()) {
        case 1:
        case 4:
            // Handles 1 and 4 count the distance to the left of the center, 2 and 3 to the right.
            // Dragging a corner past the center gives a negative half width, which the clamp below
            // lifts.
            halfWidth = center.x - pt.x;
            break;
        case 2:
        case 3:
            halfWidth = pt.x - center.x;
            break;
        default:
            assert false : "dead end";
            break;
        }

        // The half width is clamped to 40, so dragging handle 2 to center.x+30 still gives an 80
        // by 40 box around the unchanged center.
        if (halfWidth < m_MinWidth/RATIO)
           halfWidth = m_MinWidth/RATIO;
        halfHeight = halfWidth/RATIO;
        m_Rect.left = center.x - halfWidth;
        m_Rect.right = center.x + halfWidth;
        m_Rect.top = center.y - halfHeight;
        m_Rect.bottom = center.y + halfHeight;
    }

    public static Icon getIcon() {
        return new Icon() {
            public int getIconWidth() {
                return 16;
            }

            public int getIconHeight() {
                return 16;
            }

            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(Color.black);
                g.drawRect(x + 2, y + 2, 12, 12);
            }
        };
    }

  private static final int RATIO = 2;
}

/*
 * A box with a minimum size of 80 by 40, filled white, outlined in black and split by two inner
 * vertical lines. draw paints the box first and then calls drawText, an empty hook that subclasses
 * can override so their text lands on top of the box.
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
import java.util.List;

import javax.swing.Icon;

public class StandardRoute extends ParentGO
{
    public StandardRoute() {
        m_MinWidth = 80;
        m_MinHeight = 40;
    }

    public void draw(Graphics2D g) {
        drawBox(g);
        drawText(g);
    }

    public RectangleEx getChildRect() {
        return getRect().grow(-25, -5);
    }

    protected void drawBox(Graphics2D g) {
        g.setColor(Color.white);
        g.fillRect(m_Rect.left, m_Rect.top, m_Rect.width(), m_Rect.height());
        g.setColor(Color.black);
        g.drawRect(m_Rect.left, m_Rect.top, m_Rect.width(), m_Rect.height());
        // At the 80 minimum width the two lines sit at left+20 and right-20, leaving 40 pixels
        // between them.
        g.drawLine(m_Rect.left + GAP, m_Rect.top,
                   m_Rect.left + GAP, m_Rect.bottom);
        g.drawLine(m_Rect.right - GAP, m_Rect.top,
                   m_Rect.right - GAP, m_Rect.bottom);
    }

    protected void drawText(Graphics g) {
    }

    protected Point namePoint() {
        return m_Rect.center();
    }

    /**
     * Adds no handles of its own and only forwards to ParentGO.
     */
    protected void buildHandles(List<Handle> handles, boolean edit) {
        super.buildHandles(handles, edit);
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
                // The inner 6 wide rectangle mirrors the two inner lines of the box.
                g.drawRect(x + 5, y + 2, 6, 12);
            }
        };
    }

  private static final int GAP = 20; // distance of the inner lines from the left and right edges
}

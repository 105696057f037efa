package com.alvator.canvas.corego;

import com.alvator.canvas.geometry.RectangleEx;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A small square on a selected shape that the user drags to change it. The owner places the
 * handle (getHandlePoint) and reacts to it being moved (setHandlePoint); the id tells the owner
 * which handle it is. The cursor id is a java.awt.Cursor type shown over the handle.
 */
public class Handle {

    public static final Color HANDLECOLOR = new Color(0, 0, 160);
    public static final Color DISABLEDHANDLECOLOR = Color.lightGray;
    /** Half the side of the square. */
    public static final int SIZE = 3;

    public Handle(int id, GO owner, int cursorId, boolean moveable) {
        m_Id = id;
        m_Owner = owner;
        m_CursorId = cursorId;
        m_Moveable = moveable;
    }

    public int getId() {
        return m_Id;
    }

    public GO getOwner() {
        return m_Owner;
    }

    public int getCursorId() {
        return m_CursorId;
    }

    public boolean isMoveable() {
        return m_Moveable;
    }

    public Point getPoint() {
        return m_Owner.getHandlePoint(this);
    }

    /** Moves the handle, which changes the owner. */
    public void setPoint(Point pt) {
        m_Owner.setHandlePoint(this, pt);
    }

    public RectangleEx getPaintRect() {
        return new RectangleEx(getPoint()).grow(SIZE + 1);
    }

    public boolean contains(Point pt) {
        return getPaintRect().contains(pt);
    }

    public void draw(Graphics2D g) {
        Point pt = getPoint();
        g.setColor(m_Moveable ? HANDLECOLOR : DISABLEDHANDLECOLOR);
        g.fillRect(pt.x - SIZE, pt.y - SIZE, 2 * SIZE, 2 * SIZE);
        g.setColor(Color.white);
        g.drawRect(pt.x - SIZE, pt.y - SIZE, 2 * SIZE, 2 * SIZE);
    }

    /** Called on a double click on the handle; true when the handle dealt with it. */
    public boolean doDoubleClick(java.awt.Component parent) {
        return false;
    }

    private final int m_Id;
    private final GO m_Owner;
    private final int m_CursorId;
    private final boolean m_Moveable;
}

package com.alvator.canvas.corego;

import java.awt.Cursor;
import java.awt.Point;
import java.util.List;

/**
 * A shape that covers a rectangle and is resized with handles at its corners: 1 top left,
 * 2 top right, 3 bottom right and 4 bottom left.
 */
public abstract class RectGO extends GO {

    protected RectGO() {
    }

    protected void buildHandles(List<Handle> handles, boolean edit) {
        handles.add(new Handle(1, this, Cursor.NW_RESIZE_CURSOR, edit));
        handles.add(new Handle(2, this, Cursor.NE_RESIZE_CURSOR, edit));
        handles.add(new Handle(3, this, Cursor.SE_RESIZE_CURSOR, edit));
        handles.add(new Handle(4, this, Cursor.SW_RESIZE_CURSOR, edit));
    }

    public Point getHandlePoint(Handle h) {
        switch (h.getId()) {
        case 1:
            return new Point(m_Rect.left, m_Rect.top);
        case 2:
            return new Point(m_Rect.right, m_Rect.top);
        case 3:
            return new Point(m_Rect.right, m_Rect.bottom);
        case 4:
            return new Point(m_Rect.left, m_Rect.bottom);
        default:
            return super.getHandlePoint(h);
        }
    }

    /** Moves the corner of the handle, keeping the opposite corner and the minimum size. */
    public void setHandlePoint(Handle h, Point pt) {
        switch (h.getId()) {
        case 1:
            m_Rect.left = Math.min(pt.x, m_Rect.right - m_MinWidth);
            m_Rect.top = Math.min(pt.y, m_Rect.bottom - m_MinHeight);
            break;
        case 2:
            m_Rect.right = Math.max(pt.x, m_Rect.left + m_MinWidth);
            m_Rect.top = Math.min(pt.y, m_Rect.bottom - m_MinHeight);
            break;
        case 3:
            m_Rect.right = Math.max(pt.x, m_Rect.left + m_MinWidth);
            m_Rect.bottom = Math.max(pt.y, m_Rect.top + m_MinHeight);
            break;
        case 4:
            m_Rect.left = Math.min(pt.x, m_Rect.right - m_MinWidth);
            m_Rect.bottom = Math.max(pt.y, m_Rect.top + m_MinHeight);
            break;
        default:
            super.setHandlePoint(h, pt);
        }
    }
}

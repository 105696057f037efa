package com.alvator.canvas.corego;

import java.awt.Dimension;
import java.util.List;

/**
 * A shape of fixed size placed at a point, such as an event circle. It has no resize handles.
 */
public abstract class PointGO extends GO {

    public static final int SIZE = 40;

    protected PointGO() {
        m_MinWidth = SIZE;
        m_MinHeight = SIZE;
        m_Rect.right = m_Rect.left + SIZE;
        m_Rect.bottom = m_Rect.top + SIZE;
    }

    public Dimension getDefaultSize() {
        return new Dimension(m_MinWidth, m_MinHeight);
    }

    protected void buildHandles(List<Handle> handles, boolean edit) {
    }
}

/*
 * Abstract base for layout tree nodes: each wraps one model Panel, and subclasses lay out their
 * views within a rectangle and collect view nodes.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.perspective.model.Panel;

import java.awt.Rectangle;
import java.util.List;

public abstract class PanelNode {
    public PanelNode(Panel p) {
        assert p != null;
        m_Panel = p;
    }

    public Panel getPanel() {
        return m_Panel;
    }

    public abstract void sizeViews(Rectangle bounds);

    public abstract void getViews(List<ViewPanelNode> views);

    public Rectangle m_Rect;

    public List<PanelNode> m_Children;

    private final Panel m_Panel;
}

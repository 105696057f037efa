package com.alvator.canvas.diagram;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The selected GOs of a diagram and the handles they show.
 */
public class SelectionManager {

    public SelectionManager(Diagram d) {
        m_Diagram = d;
    }

    public GO[] getSelections() {
        return m_Selections.toArray(new GO[m_Selections.size()]);
    }

    public int getSelectionCount() {
        return m_Selections.size();
    }

    public boolean isSelected(GO go) {
        return m_Selections.contains(go);
    }

    public void setSelection(GO go) {
        m_Selections.clear();
        if (go != null) {
            m_Selections.add(go);
        }
        changed();
    }

    public void setSelections(GO[] gos) {
        m_Selections.clear();
        if (gos != null) {
            for (GO go : gos) {
                if (go != null && !m_Selections.contains(go)) {
                    m_Selections.add(go);
                }
            }
        }
        changed();
    }

    public void addSelection(GO go) {
        if (!m_Selections.contains(go)) {
            m_Selections.add(go);
            changed();
        }
    }

    public void removeSelection(GO go) {
        if (m_Selections.remove(go)) {
            changed();
        }
    }

    public void removeAllSelections() {
        m_Selections.clear();
        changed();
    }

    /**
     * The union of the selected rectangles and their handles, the area the commands repaint (an
     * empty rectangle at 0,0 when nothing is selected).
     */
    public RectangleEx getSelectionRect() {
        RectangleEx rc = null;
        for (GO go : m_Selections) {
            rc = rc == null ? go.getRect() : rc.union(go.getRect());
        }
        for (Handle h : getHandles()) {
            rc = rc == null ? h.getPaintRect() : rc.union(h.getPaintRect());
        }
        return rc == null ? new RectangleEx(0, 0, 0, 0) : rc;
    }

    /** The area the selection and its handles cover when drawn. */
    public RectangleEx getSelectionPaintRect() {
        RectangleEx rc = null;
        for (GO go : m_Selections) {
            rc = rc == null ? go.getPaintRect() : rc.union(go.getPaintRect());
        }
        for (Handle h : getHandles()) {
            rc = rc == null ? h.getPaintRect() : rc.union(h.getPaintRect());
        }
        return rc == null ? new RectangleEx(0, 0, 0, 0) : rc;
    }

    /**
     * Moves the selected GOs. A GO whose owner is also selected moves with its owner only.
     */
    public void moveSelections(int dx, int dy) {
        for (GO go : m_Selections) {
            if (!hasSelectedOwner(go)) {
                go.moveBy(dx, dy);
            }
        }
        m_Diagram.setDirty(true);
    }

    private boolean hasSelectedOwner(GO go) {
        for (Node n = go.getOwner(); n != null; n = n.getOwner()) {
            if (n instanceof GO && m_Selections.contains(n)) {
                return true;
            }
        }
        return false;
    }

    /** Rebuilds the handles, after the selected GOs changed shape or content. */
    public void buildSelectionCache() {
        m_Handles = null;
    }

    /** The handles of the selected GOs; several selections show handles that cannot move. */
    public List<Handle> getHandles() {
        if (m_Handles == null) {
            m_Handles = new ArrayList<Handle>();
            boolean single = m_Selections.size() == 1;
            for (GO go : m_Selections) {
                m_Handles.addAll(go.getHandles(single && go.isEditable()));
            }
        }
        return m_Handles;
    }

    /** The handle at pt, or null. */
    public Handle findHandle(Point pt) {
        List<Handle> list = getHandles();
        for (int i = list.size() - 1; i >= 0; i--) {
            Handle h = list.get(i);
            if (h.contains(pt)) {
                return h;
            }
        }
        return null;
    }

    public void addChangeListener(ChangeListener l) {
        m_Listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        m_Listeners.remove(l);
    }

    private void changed() {
        m_Handles = null;
        ChangeEvent ev = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<ChangeListener>(m_Listeners)) {
            l.stateChanged(ev);
        }
    }

    private final Diagram m_Diagram;
    private final List<GO> m_Selections = new ArrayList<GO>();
    private final List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
    private List<Handle> m_Handles;
}

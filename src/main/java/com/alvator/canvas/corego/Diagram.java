package com.alvator.canvas.corego;

import com.alvator.awt.ITextHolder;
import com.alvator.canvas.diagram.DiagramPolicy;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.diagram.ICanvasContext;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The root of a drawing: it owns the top-level shapes and connectors (RelType.Owns) and carries
 * the policy that says which shapes and tools the diagram offers. It is shown by at most one
 * canvas at a time.
 */
public class Diagram extends Node {

    /** diagramChanged flag: the content changed. */
    public static final int CONTENT_CHANGED = 1;
    /** diagramChanged flag: the zoom or name changed. */
    public static final int VIEW_CHANGED = 2;

    public static final String ZOOM = "zoom";

    public Diagram(String name, DiagramPolicy policy) {
        setName(name);
        m_Policy = policy;
    }

    public DiagramPolicy getPolicy() {
        return m_Policy;
    }

    public void setPolicy(DiagramPolicy policy) {
        m_Policy = policy;
    }

    public SelectionManager getSelectionManager() {
        return m_SelectionManager;
    }

    public ICanvas getCanvas() {
        return m_Canvas;
    }

    /** Called by the canvas that shows this diagram (null when it stops showing it). */
    public void setCanvas(ICanvas c) {
        m_Canvas = c;
    }

    public boolean isEditable() {
        return m_Editable;
    }

    public void setEditable(boolean b) {
        m_Editable = b;
    }

    public int getZoomPercent() {
        return m_Zoom;
    }

    public void setZoomPercent(int zoom) {
        m_Zoom = zoom;
        fireChanged(VIEW_CHANGED);
        refresh();
    }

    public boolean isDirty() {
        return m_Dirty;
    }

    public void setDirty(boolean b) {
        m_Dirty = b;
        if (b) {
            fireChanged(CONTENT_CHANGED);
        }
    }

    /** Tells the canvas context about a change (see CONTENT_CHANGED, VIEW_CHANGED). */
    public void fireChanged(int state) {
        ICanvasContext cxt = m_Canvas == null ? null : m_Canvas.getCanvasContext();
        if (cxt != null) {
            cxt.diagramChanged(state);
        }
    }

    /** The top-level shapes and connectors, in drawing order. */
    public List<Node> shapes() {
        return new ArrayList<Node>(getTopGOs());
    }

    /** The top-level shapes and connectors as GOs, in drawing order. */
    public List<GO> getTopGOs() {
        List<GO> ret = new ArrayList<GO>();
        for (Node n : getOutRelCol(RelType.Owns).getTargetElements()) {
            if (n instanceof GO) {
                ret.add((GO) n);
            }
        }
        return ret;
    }

    /** Every GO in the diagram, children of parent shapes included. */
    public List<GO> getChildGOs() {
        List<GO> ret = new ArrayList<GO>();
        for (GO go : getTopGOs()) {
            addAll(go, ret);
        }
        return ret;
    }

    private static void addAll(GO go, List<GO> list) {
        list.add(go);
        for (GO child : go.getChildGOs()) {
            addAll(child, list);
        }
    }

    /** Adds a top-level shape. */
    public void add(GO go) {
        connectTo(go, RelType.Owns);
    }

    /**
     * The node with the given name: a GO whose name or text is name, else null.
     */
    public Node getNode(String name) {
        for (GO go : getChildGOs()) {
            if (name.equals(go.getName())) {
                return go;
            }
            if (go instanceof ITextHolder && name.equals(((ITextHolder) go).getText())) {
                return go;
            }
        }
        return null;
    }

    /** Draws shapes first and connectors over them; children are drawn after their parent. */
    public void draw(Graphics2D g) {
        List<GO> connectors = new ArrayList<GO>();
        for (GO go : getTopGOs()) {
            if (go instanceof PolylineConnectorGO) {
                connectors.add(go);
            } else {
                drawTree(g, go);
            }
        }
        for (GO go : connectors) {
            go.draw(g);
        }
    }

    private static void drawTree(Graphics2D g, GO go) {
        go.draw(g);
        for (GO child : go.getChildGOs()) {
            drawTree(g, child);
        }
    }

    /** The topmost GO at pt: connectors first, then children before their parents. */
    public GO findGOAt(Point pt) {
        List<GO> list = getTopGOs();
        for (int i = list.size() - 1; i >= 0; i--) {
            GO go = list.get(i);
            if (go instanceof PolylineConnectorGO && go.contains(pt)) {
                return go;
            }
        }
        return findShapeAt(pt, null);
    }

    /** The topmost shape (not connector) at pt, other than except. */
    public GO findShapeAt(Point pt, GO except) {
        List<GO> list = getTopGOs();
        for (int i = list.size() - 1; i >= 0; i--) {
            GO go = list.get(i);
            if (go instanceof PolylineConnectorGO) {
                continue;
            }
            GO found = findIn(go, pt, except);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static GO findIn(GO go, Point pt, GO except) {
        List<GO> children = go.getChildGOs();
        for (int i = children.size() - 1; i >= 0; i--) {
            GO found = findIn(children.get(i), pt, except);
            if (found != null) {
                return found;
            }
        }
        return go != except && go.contains(pt) ? go : null;
    }

    /** The parent shape whose child rectangle holds pt, or null. */
    public ParentGO findParentAt(Point pt) {
        List<GO> all = getChildGOs();
        for (int i = all.size() - 1; i >= 0; i--) {
            GO go = all.get(i);
            if (go instanceof ParentGO && ((ParentGO) go).getChildRect().contains(pt)) {
                return (ParentGO) go;
            }
        }
        return null;
    }

    /** The rectangle covering everything drawn. */
    public RectangleEx getBounds() {
        RectangleEx rc = null;
        for (GO go : getTopGOs()) {
            rc = rc == null ? go.getPaintRect() : rc.union(go.getPaintRect());
        }
        return rc == null ? new RectangleEx(0, 0, 0, 0) : rc;
    }

    /** Redraws one shape on the canvas. */
    public void drawShape(GO go) {
        if (m_Canvas != null) {
            m_Canvas.drawShape(go);
        }
    }

    /** Redraws the whole canvas. */
    public void refresh() {
        if (m_Canvas != null) {
            m_Canvas.refresh();
        }
    }

    public Map<String, String> getProperties() {
        Map<String, String> map = super.getProperties();
        map.put(ZOOM, Integer.toString(m_Zoom));
        return map;
    }

    public void setProperty(String name, String value) {
        if (name.equals(ZOOM)) {
            m_Zoom = Integer.parseInt(value);
        } else {
            super.setProperty(name, value);
        }
    }

    public String toString() {
        return "Diagram " + getName();
    }

    private DiagramPolicy m_Policy;
    private ICanvas m_Canvas;
    private final SelectionManager m_SelectionManager = new SelectionManager(this);
    private boolean m_Editable = true;
    private boolean m_Dirty;
    private int m_Zoom = 100;
}

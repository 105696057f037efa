package com.alvator.canvas.corego;

import com.alvator.canvas.geometry.Geometry;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A connector drawn as a line from its start to its stop, through optional bend points. Each end
 * is attached to a shape (which links to the connector with RelType.Connects) or free. Handle 1
 * moves the start and handle 2 the stop; dropping an end on a shape attaches it there.
 */
public class PolylineConnectorGO extends GO {

    public static final String START = "start";
    public static final String STOP = "stop";
    public static final String START_POINT = "startPoint";
    public static final String STOP_POINT = "stopPoint";
    public static final String BENDS = "bends";

    public PolylineConnectorGO() {
        m_MinWidth = 0;
        m_MinHeight = 0;
    }

    /** Attaches both ends and links the shapes to this connector. */
    public void attach(GO start, Point startPt, GO stop, Point stopPt) {
        setEnd(m_Start, start, startPt);
        setEnd(m_Stop, stop, stopPt);
    }

    public GO getStartGO() {
        return m_Start.getGO();
    }

    public GO getStopGO() {
        return m_Stop.getGO();
    }

    public Connection getStart() {
        return m_Start;
    }

    public Connection getStop() {
        return m_Stop;
    }

    /** Start, bend points and stop, in order. */
    public Point[] getPoints() {
        Point[] pts = new Point[m_Bends.size() + 2];
        pts[0] = m_Start.getPoint();
        for (int i = 0; i < m_Bends.size(); i++) {
            pts[i + 1] = new Point(m_Bends.get(i));
        }
        pts[pts.length - 1] = m_Stop.getPoint();
        return pts;
    }

    public void draw(Graphics2D g) {
        Point[] pts = getPoints();
        g.setColor(getLineColor());
        for (int i = 1; i < pts.length; i++) {
            g.drawLine(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y);
        }
    }

    protected Color getLineColor() {
        return Color.black;
    }

    public RectangleEx getRect() {
        Point[] pts = getPoints();
        RectangleEx rc = new RectangleEx(pts[0]);
        for (Point p : pts) {
            rc = rc.union(new RectangleEx(p));
        }
        return rc;
    }

    public void setRect(RectangleEx rc) {
        RectangleEx old = getRect();
        moveBy(rc.left - old.left, rc.top - old.top);
    }

    public RectangleEx getPaintRect() {
        return getRect().grow(4);
    }

    public boolean contains(Point pt) {
        Point[] pts = getPoints();
        for (int i = 1; i < pts.length; i++) {
            if (Geometry.distanceToSegment(pts[i - 1], pts[i], pt) <= TOLERANCE) {
                return true;
            }
        }
        return false;
    }

    /** The point of the line nearest pt. */
    public Point closestPoint(Point pt) {
        Point[] pts = getPoints();
        Point best = pts[0];
        double min = Double.MAX_VALUE;
        for (int i = 1; i < pts.length; i++) {
            Point p = Geometry.closestPointOnSegment(pts[i - 1], pts[i], pt);
            double d = Geometry.distanceBetweenPoints(p, pt);
            if (d < min) {
                min = d;
                best = p;
            }
        }
        return best;
    }

    public Point snapToEdge(Point pt) {
        return closestPoint(pt);
    }

    public void moveBy(int dx, int dy) {
        m_Start.moveBy(dx, dy);
        m_Stop.moveBy(dx, dy);
        for (Point p : m_Bends) {
            p.translate(dx, dy);
        }
    }

    protected void buildHandles(List<Handle> list, boolean editable) {
        list.add(new Handle(1, this, Cursor.CROSSHAIR_CURSOR, editable));
        list.add(new Handle(2, this, Cursor.CROSSHAIR_CURSOR, editable));
    }

    public Point getHandlePoint(Handle h) {
        switch (h.getId()) {
        case 1:
            return m_Start.getPoint();
        case 2:
            return m_Stop.getPoint();
        default:
            return super.getHandlePoint(h);
        }
    }

    /** Moving an end handle re-attaches the end to the shape under the point, if any. */
    public void setHandlePoint(Handle h, Point pt) {
        Connection c;
        if (h.getId() == 1) {
            c = m_Start;
        } else if (h.getId() == 2) {
            c = m_Stop;
        } else {
            super.setHandlePoint(h, pt);
            return;
        }
        Diagram d = getDiagram();
        GO target = d == null ? null : d.findShapeAt(pt, this);
        if (target != null && !canAttach(c == m_Start, target)) {
            target = null;
        }
        setEnd(c, target, pt);
    }

    /** Whether an end may be attached to the shape; by default any shape will do. */
    protected boolean canAttach(boolean start, GO target) {
        return true;
    }

    private void setEnd(Connection c, GO go, Point pt) {
        GO old = c.getGO();
        Connection other = c == m_Start ? m_Stop : m_Start;
        if (old != null && old != go && other.getGO() != old) {
            for (Relationship r : old.getOutRelCol(RelType.Connects)) {
                if (r.getDestination() == this) {
                    r.disconnect();
                }
            }
        }
        if (go == null) {
            c.attach(null, pt);
        } else {
            c.attach(go, pt);
            if (!isLinked(go)) {
                go.connectTo(this, RelType.Connects);
            }
        }
    }

    private boolean isLinked(GO go) {
        for (Relationship r : go.getOutRelCol(RelType.Connects)) {
            if (r.getDestination() == this) {
                return true;
            }
        }
        return false;
    }

    public Map<String, String> getProperties() {
        Map<String, String> map = super.getProperties();
        map.remove(RECT);
        if (m_Start.getGO() != null && m_Start.getGO().getXmlId() != null) {
            map.put(START, m_Start.getGO().getXmlId());
        }
        map.put(START_POINT, m_Start.toPropertyString());
        if (m_Stop.getGO() != null && m_Stop.getGO().getXmlId() != null) {
            map.put(STOP, m_Stop.getGO().getXmlId());
        }
        map.put(STOP_POINT, m_Stop.toPropertyString());
        if (!m_Bends.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Point p : m_Bends) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(toString(p));
            }
            map.put(BENDS, sb.toString());
        }
        return map;
    }

    public void setProperty(String name, String value) {
        if (name.equals(START)) {
            m_StartId = value;
        } else if (name.equals(STOP)) {
            m_StopId = value;
        } else if (name.equals(START_POINT)) {
            m_Start.parse(value);
        } else if (name.equals(STOP_POINT)) {
            m_Stop.parse(value);
        } else if (name.equals(BENDS)) {
            m_Bends.clear();
            for (String s : value.trim().split("\\s+")) {
                if (s.length() > 0) {
                    m_Bends.add(parsePoint(s));
                }
            }
        } else {
            super.setProperty(name, value);
        }
    }

    public void resolveReferences(Map<String, Node> nodes) {
        if (m_StartId != null) {
            Node n = nodes.get(m_StartId);
            m_Start.setGO(n instanceof GO ? (GO) n : null);
        }
        if (m_StopId != null) {
            Node n = nodes.get(m_StopId);
            m_Stop.setGO(n instanceof GO ? (GO) n : null);
        }
    }

    protected Connection m_Start = new Connection();
    protected Connection m_Stop = new Connection();
    protected List<Point> m_Bends = new ArrayList<Point>();
    private String m_StartId;
    private String m_StopId;

    private static final int TOLERANCE = 4;
}

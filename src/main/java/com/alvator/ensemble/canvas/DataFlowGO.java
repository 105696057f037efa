package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.PolylineConnectorGO;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.util.Arrow;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Map;

import javax.swing.Icon;

/**
 * A flow of data from an output of one node to an input of another, drawn as an arrow.
 */
public class DataFlowGO extends PolylineConnectorGO {

    public static final String START_IO = "startIO";
    public static final String STOP_IO = "stopIO";

    public DataFlowGO() {
    }

    /** Joins an output of one node to an input of another. */
    public void attach(InOutGO from, InOutGO.Out out, InOutGO to, InOutGO.In in) {
        m_StartIOName = out.getName();
        m_StopIOName = in.getName();
        attach(from, out.getPoint(), to, in.getPoint());
    }

    public InOutGO.Out getStartIO() {
        GO go = getStartGO();
        return go instanceof InOutGO && m_StartIOName != null ? ((InOutGO) go).getOut(m_StartIOName) : null;
    }

    public InOutGO.In getStopIO() {
        GO go = getStopGO();
        return go instanceof InOutGO && m_StopIOName != null ? ((InOutGO) go).getIn(m_StopIOName) : null;
    }

    /** The flow runs from its output port to its input port. */
    public Point[] getPoints() {
        Point[] pts = super.getPoints();
        InOutGO.Out out = getStartIO();
        InOutGO.In in = getStopIO();
        if (out != null) {
            pts[0] = out.getPoint();
        }
        if (in != null) {
            pts[pts.length - 1] = in.getPoint();
        }
        return pts;
    }

    /** The parameters the data of this flow needs: those of the node it comes from. */
    public void buildParameters(ArgumentMap map) {
        GO go = getStartGO();
        if (go instanceof InOutGO) {
            ((InOutGO) go).buildParameters(map);
        }
    }

    /** The schema of the data on the flow. */
    public DataSchema getSchema() {
        GO go = getStartGO();
        return go instanceof InOutGO ? ((InOutGO) go).getSchema() : null;
    }

    public void draw(Graphics2D g) {
        super.draw(g);
        Point[] pts = getPoints();
        Arrow.drawLineFilledArrow(g, pts[pts.length - 2], pts[pts.length - 1], 25, ARROWLEN, Color.black);
    }

    public RectangleEx getPaintRect() {
        return super.getPaintRect().grow(ARROWLEN);
    }

    /** Ends may only be moved to another node's matching port side. */
    protected boolean canAttach(boolean start, GO target) {
        if (!(target instanceof InOutGO)) {
            return false;
        }
        InOutGO io = (InOutGO) target;
        return start ? !io.getOuts().isEmpty() : !io.getIns().isEmpty();
    }

    public void setHandlePoint(com.alvator.canvas.corego.Handle h, Point pt) {
        super.setHandlePoint(h, pt);
        GO go = h.getId() == 1 ? getStartGO() : getStopGO();
        if (go instanceof InOutGO) {
            InOutGO.IO io = ((InOutGO) go).getNearestIO(pt, h.getId() != 1);
            if (io != null) {
                if (h.getId() == 1) {
                    m_StartIOName = io.getName();
                } else {
                    m_StopIOName = io.getName();
                }
            }
        }
    }

    public Map<String, String> getProperties() {
        Map<String, String> map = super.getProperties();
        if (m_StartIOName != null) {
            map.put(START_IO, m_StartIOName);
        }
        if (m_StopIOName != null) {
            map.put(STOP_IO, m_StopIOName);
        }
        return map;
    }

    public void setProperty(String name, String value) {
        if (name.equals(START_IO)) {
            m_StartIOName = value;
        } else if (name.equals(STOP_IO)) {
            m_StopIOName = value;
        } else {
            super.setProperty(name, value);
        }
    }

    public static Icon getIcon() {
        return ICON;
    }

    private static final Icon ICON = new Icon() {
        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.black);
            g.drawLine(x + 1, y + 8, x + 12, y + 8);
            g.fillPolygon(new int[] { x + 15, x + 10, x + 10 }, new int[] { y + 8, y + 4, y + 12 }, 3);
        }
    };

    private static final int ARROWLEN = 9;

    private String m_StartIOName;
    private String m_StopIOName;
}

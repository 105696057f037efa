package com.alvator.ensemble.canvas;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.awt.ITextHolder;
import com.alvator.awt.TextBlock;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.corego.RectGO;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.action.ViewListener;
import com.alvator.i18n.I18NBypass;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A node of the data flow: a shape with inputs on its left edge and outputs on its right edge.
 * Flows (DataFlowGO) run from an output of one node to an input of another. Each node knows the
 * schema of the data it produces and the parameters its upstream needs.
 */
public abstract class InOutGO extends RectGO implements ITextHolder {

    /** A port of a node, placed at a fraction of the node's height. */
    public static class IO {
        public IO(String name, double position) {
            m_Name = name;
            m_Position = position;
        }

        public String getName() {
            return m_Name;
        }

        public double getPosition() {
            return m_Position;
        }

        public InOutGO getOwner() {
            return m_Owner;
        }

        /** The port is drawn wide enough to show the label. */
        public void setWidthToMatchLabel(String label) {
            m_Label = label;
        }

        public String getLabel() {
            return m_Label;
        }

        /** Where flows touch the port. */
        public Point getPoint() {
            RectangleEx rc = m_Owner.m_Rect;
            int y = (int) Math.round(rc.top + m_Position * rc.height());
            return new Point(this instanceof In ? rc.left : rc.right, y);
        }

        public String toString() {
            return m_Name;
        }

        private final String m_Name;
        private final double m_Position;
        private String m_Label;
        InOutGO m_Owner;
    }

    /** An input port. */
    public static class In extends IO {
        public In(String name, double position) {
            super(name, position);
        }
    }

    /** An output port. */
    public static class Out extends IO {
        public Out(String name, double position) {
            super(name, position);
        }
    }

    public static final String TEXT = "text";
    public static final String FILL_COLOR = "fillColor";
    public static final int TITLE_HANDLE = 10;

    protected InOutGO() {
        m_MinWidth = 60;
        m_MinHeight = 30;
        m_Rect = new RectangleEx(0, 0, 100, 50);
    }

    /* ------------------------------ ports and flows ------------------------------ */

    public List<In> getIns() {
        adopt();
        return m_Ins;
    }

    public List<Out> getOuts() {
        adopt();
        return m_Outs;
    }

    public In getIn(String name) {
        for (In in : getIns()) {
            if (in.getName().equals(name)) {
                return in;
            }
        }
        return null;
    }

    public Out getOut(String name) {
        for (Out out : getOuts()) {
            if (out.getName().equals(name)) {
                return out;
            }
        }
        return null;
    }

    private void adopt() {
        for (IO io : m_Ins) {
            io.m_Owner = this;
        }
        for (IO io : m_Outs) {
            io.m_Owner = this;
        }
    }

    /** The port nearest pt among the inputs (in true) or outputs; null when there are none. */
    public IO getNearestIO(Point pt, boolean in) {
        List<? extends IO> list = in ? getIns() : getOuts();
        IO best = null;
        double min = Double.MAX_VALUE;
        for (IO io : list) {
            double d = io.getPoint().distance(pt);
            if (d < min) {
                min = d;
                best = io;
            }
        }
        return best;
    }

    /** The flows attached to one port of this node, in the order they were attached. */
    public List<DataFlowGO> getFlowGOs(IO io) {
        List<DataFlowGO> ret = new ArrayList<DataFlowGO>();
        for (Relationship r : getOutRelationships()) {
            Node n = r.getDestination();
            if (n instanceof DataFlowGO) {
                DataFlowGO flow = (DataFlowGO) n;
                if (flow.getStopIO() == io || flow.getStartIO() == io) {
                    ret.add(flow);
                }
            }
        }
        return ret;
    }

    /** The flows coming into any input. */
    public List<DataFlowGO> getInFlowGOs() {
        List<DataFlowGO> ret = new ArrayList<DataFlowGO>();
        for (In in : getIns()) {
            ret.addAll(getFlowGOs(in));
        }
        return ret;
    }

    /** The flows leaving any output. */
    public List<DataFlowGO> getOutFlowGOs() {
        List<DataFlowGO> ret = new ArrayList<DataFlowGO>();
        for (Out out : getOuts()) {
            ret.addAll(getFlowGOs(out));
        }
        return ret;
    }

    /** The node feeding the only input flow, or null when there is not exactly one. */
    public InOutGO getInput() {
        List<DataFlowGO> flows = getInFlowGOs();
        if (flows.size() == 1) {
            return (InOutGO) flows.get(0).getStartGO();
        }
        return null;
    }

    /** The nodes feeding this one, in flow order. */
    public List<InOutGO> getInputs() {
        List<InOutGO> ret = new ArrayList<InOutGO>();
        for (DataFlowGO flow : getInFlowGOs()) {
            ret.add((InOutGO) flow.getStartGO());
        }
        return ret;
    }

    /* ------------------------------ data ------------------------------ */

    /** The schema of the data this node produces; by default that of its single input. */
    public DataSchema getSchema() {
        InOutGO in = getInput();
        return in == null ? null : in.getSchema();
    }

    /** The schema of the single input, or null. */
    public DataSchema getInputSchema() {
        InOutGO in = getInput();
        return in == null ? null : in.getSchema();
    }

    /** Adds the parameters needed to run this node; by default those of all its inputs. */
    public void buildParameters(ArgumentMap map) {
        for (DataFlowGO flow : getInFlowGOs()) {
            flow.buildParameters(map);
        }
    }

    /** Adds the parameters of the data coming into the node (what a sub-flow's input needs). */
    public void buildInputParameters(ArgumentMap map) {
        for (DataFlowGO flow : getInFlowGOs()) {
            flow.buildParameters(map);
        }
    }

    /** Marks the diagram changed after the node was edited, and redraws. */
    public void setDirty() {
        changed();
    }

    public boolean isReadOnly() {
        return !isEditable();
    }

    /* ------------------------------ text and colour ------------------------------ */

    public String getText() {
        return m_Text;
    }

    public void setText(String text) {
        m_Text = text;
    }

    public Color getFillColor() {
        return m_FillColor;
    }

    public void setFillColor(Color c) {
        m_FillColor = c;
    }

    /* ------------------------------ drawing ------------------------------ */

    /** The outline of the node. */
    protected Shape getShape() {
        return new RoundRectangle2D.Double(m_Rect.left, m_Rect.top, m_Rect.width(), m_Rect.height(),
                                           12, 12);
    }

    /** The area of the title, inside the outline. */
    public RectangleEx getInnerRect() {
        return getRect().grow(-PORT - 2, -4);
    }

    public void draw(Graphics2D g) {
        Shape s = getShape();
        g.setColor(m_FillColor != null ? m_FillColor : DEFAULT_FILL);
        g.fill(s);
        g.setColor(Color.black);
        g.draw(s);
        for (In in : getIns()) {
            drawPort(g, in.getPoint(), true);
        }
        for (Out out : getOuts()) {
            drawPort(g, out.getPoint(), false);
        }
        TextBlock tb = new TextBlock();
        tb.update(m_Text);
        tb.draw(g, m_Rect.center(), 1);
    }

    private static void drawPort(Graphics2D g, Point pt, boolean in) {
        Polygon p = new Polygon();
        p.addPoint(pt.x - (in ? PORT : 0), pt.y - PORT);
        p.addPoint(pt.x + (in ? 0 : PORT), pt.y);
        p.addPoint(pt.x - (in ? PORT : 0), pt.y + PORT);
        g.setColor(Color.white);
        g.fillPolygon(p);
        g.setColor(Color.black);
        g.drawPolygon(p);
    }

    public RectangleEx getPaintRect() {
        TextBlock tb = new TextBlock();
        tb.update(m_Text);
        return getRect().grow(PORT + 2).union(tb.getOutlineRect(m_Rect.center(), 1));
    }

    public boolean contains(Point pt) {
        return getRect().grow(PORT, 0).contains(pt);
    }

    protected void buildHandles(List<Handle> handles, boolean edit) {
        super.buildHandles(handles, edit);
        handles.add(new TitleHandle(TITLE_HANDLE, this, Cursor.MOVE_CURSOR, edit));
    }

    public Point getHandlePoint(Handle h) {
        if (h.getId() == TITLE_HANDLE) {
            return m_Rect.center();
        }
        return super.getHandlePoint(h);
    }

    /** Dragging the title moves the node. */
    public void setHandlePoint(Handle h, Point pt) {
        if (h.getId() == TITLE_HANDLE) {
            Point c = m_Rect.center();
            moveBy(pt.x - c.x, pt.y - c.y);
        } else {
            super.setHandlePoint(h, pt);
        }
    }

    /* ------------------------------ user interface ------------------------------ */

    public JPopupMenu getPopupMenu(Point pt) {
        JPopupMenu pm = new JPopupMenu();
        JMenuItem mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.PROPERTIES"));
        mi.addActionListener(new GO.ShowGOPropertiesListener(this));
        mi.setEnabled(isEditable());
        pm.add(mi);
        mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.VIEW_OUTPUT"));
        mi.addActionListener(new ViewListener(this));
        mi.setEnabled(getSchema() != null);
        pm.add(mi);
        mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.DELETE_GRAPHIC"));
        mi.addActionListener(new GO.DeleteGOListener(this));
        mi.setEnabled(isEditable());
        pm.add(mi);
        return pm;
    }

    /** Opens a wizard in the application frame. */
    protected static void showWizard(Object wizard) {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(wizard);
    }

    /* ------------------------------ owned nodes ------------------------------ */

    /** The nodes this node owns (sorts, filters, ...) that are of the class, in order. */
    protected <T extends Node> List<T> getOwned(Class<T> cls) {
        List<T> ret = new ArrayList<T>();
        for (Node n : getOutRelCol(RelType.Owns).getTargetElements()) {
            if (cls.isInstance(n)) {
                ret.add(cls.cast(n));
            }
        }
        return ret;
    }

    /** Removes the owned nodes of the class. */
    protected void removeOwned(Class<? extends Node> cls) {
        for (Relationship r : getOutRelCol(RelType.Owns)) {
            if (cls.isInstance(r.getDestination())) {
                r.disconnect();
            }
        }
    }

    /* ------------------------------ saved properties ------------------------------ */

    public Map<String, String> getProperties() {
        Map<String, String> map = super.getProperties();
        if (m_Text != null) {
            map.put(TEXT, m_Text);
        }
        if (m_FillColor != null) {
            map.put(FILL_COLOR, Integer.toHexString(m_FillColor.getRGB()));
        }
        return map;
    }

    public void setProperty(String name, String value) {
        if (name.equals(TEXT)) {
            m_Text = value;
        } else if (name.equals(FILL_COLOR)) {
            m_FillColor = new Color((int) Long.parseLong(value, 16), true);
        } else {
            super.setProperty(name, value);
        }
    }

    public String toString() {
        return m_Text != null ? m_Text : getTypeName();
    }

    protected List<In> m_Ins = new ArrayList<In>();
    protected List<Out> m_Outs = new ArrayList<Out>();
    protected String m_Text;
    protected Color m_FillColor;

    /** Size of the port triangles. */
    protected static final int PORT = 6;
    protected static final Color DEFAULT_FILL = new Color(255, 255, 224);
}

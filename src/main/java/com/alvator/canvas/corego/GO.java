package com.alvator.canvas.corego;

import com.alvator.awt.PropertyPanel;
import com.alvator.canvas.commands.DeleteNodeCmd;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.geometry.Geometry;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A graphic object: a node of the diagram that is drawn, selected, moved and edited. It covers
 * m_Rect (model coordinates) and is never made smaller than m_MinWidth by m_MinHeight.
 */
public abstract class GO extends Node {

    public static final String RECT = "rect";

    protected GO() {
    }

    /** Draws the object. */
    public abstract void draw(Graphics2D g);

    /** The diagram holding this object (through its owners), or null when it is in none. */
    public Diagram getDiagram() {
        Node n = getOwner();
        while (n != null && !(n instanceof Diagram)) {
            n = n.getOwner();
        }
        return (Diagram) n;
    }

    /** Editing is allowed unless the diagram is read-only. */
    public boolean isEditable() {
        Diagram d = getDiagram();
        return d == null || d.isEditable();
    }

    /** A copy of the covered rectangle. */
    public RectangleEx getRect() {
        return (RectangleEx) m_Rect.clone();
    }

    /** Takes a copy of rc, widened to the minimum size. */
    public void setRect(RectangleEx rc) {
        m_Rect = ((RectangleEx) rc.clone()).normalize();
        if (m_Rect.width() < m_MinWidth) {
            m_Rect.right = m_Rect.left + m_MinWidth;
        }
        if (m_Rect.height() < m_MinHeight) {
            m_Rect.bottom = m_Rect.top + m_MinHeight;
        }
    }

    /** The size a new object gets when dropped on the canvas. */
    public java.awt.Dimension getDefaultSize() {
        return new java.awt.Dimension(Math.max(m_MinWidth, 80), Math.max(m_MinHeight, 50));
    }

    /** The area that changes when the object is drawn. */
    public RectangleEx getPaintRect() {
        return getRect().grow(2);
    }

    public boolean contains(Point pt) {
        return m_Rect.contains(pt);
    }

    /** Where a connector aimed at pt touches the object; by default the nearest outline point. */
    public Point snapToEdge(Point pt) {
        return Geometry.closestPointOnRect(m_Rect, pt);
    }

    /** Moves the object by an offset. */
    public void moveBy(int dx, int dy) {
        m_Rect.offset(dx, dy);
    }

    /* ------------------------------ handles ------------------------------ */

    /** The handles shown while the object is selected; edit says whether it may be changed. */
    public List<Handle> getHandles(boolean edit) {
        List<Handle> list = new ArrayList<Handle>();
        buildHandles(list, edit);
        return list;
    }

    protected void buildHandles(List<Handle> handles, boolean edit) {
    }

    public Point getHandlePoint(Handle h) {
        return m_Rect.center();
    }

    public void setHandlePoint(Handle h, Point pt) {
    }

    /* ------------------------------ user interface ------------------------------ */

    /**
     * Shows the property pages the object builds in a dialog; OK stores them when every page
     * accepts its input. Nothing is shown when there are no pages.
     */
    public void showProperties() {
        final List<PropertyPanel> pages = new ArrayList<PropertyPanel>();
        buildPropertyPages(pages);
        if (pages.isEmpty()) {
            return;
        }
        Diagram d = getDiagram();
        Component parent = d != null && d.getCanvas() != null ? d.getCanvas().getComponent() : null;
        Window w = parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
        final JDialog dlg = new JDialog(w, "Properties", JDialog.ModalityType.APPLICATION_MODAL);
        JTabbedPane tabs = new JTabbedPane();
        for (PropertyPanel p : pages) {
            tabs.addTab(p.getPanelName(), p);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (PropertyPanel p : pages) {
                    if (!p.verify()) {
                        return;
                    }
                }
                for (PropertyPanel p : pages) {
                    p.apply();
                }
                changed();
                dlg.dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dlg.dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        dlg.getContentPane().add(tabs, BorderLayout.CENTER);
        dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        dlg.setVisible(true);
    }

    /** Adds the pages of the object's property dialog. */
    public void buildPropertyPages(List<PropertyPanel> list) {
    }

    /** A double click on the object shows its properties. */
    public void doDoubleClick(Point pt) {
        showProperties();
    }

    /**
     * The menu shown on a right click; null gives the canvas's standard menu (properties and
     * delete).
     */
    public JPopupMenu getPopupMenu(Point pt) {
        return null;
    }

    /** Tells the diagram the object changed, so it is redrawn and the diagram marked dirty. */
    public void changed() {
        Diagram d = getDiagram();
        if (d != null) {
            d.getSelectionManager().buildSelectionCache();
            d.setDirty(true);
            d.refresh();
        }
    }

    /* ------------------------------ graph ------------------------------ */

    /** Deleting an object also deletes the connectors attached to it. */
    public void buildDeleteSet(Set<Node> set) {
        if (set.contains(this)) {
            return;
        }
        super.buildDeleteSet(set);
        for (Relationship r : getOutRelCol(RelType.Connects)) {
            r.getDestination().buildDeleteSet(set);
        }
    }

    /** The GOs this object owns (children of a parent shape). */
    public List<GO> getChildGOs() {
        List<GO> ret = new ArrayList<GO>();
        for (Node n : getOutRelCol(RelType.Owns).getTargetElements()) {
            if (n instanceof GO) {
                ret.add((GO) n);
            }
        }
        return ret;
    }

    /* ------------------------------ saved properties ------------------------------ */

    public Map<String, String> getProperties() {
        Map<String, String> map = super.getProperties();
        map.put(RECT, m_Rect.toString());
        return map;
    }

    public void setProperty(String name, String value) {
        if (name.equals(RECT)) {
            m_Rect = RectangleEx.parse(value);
        } else {
            super.setProperty(name, value);
        }
    }

    /** "x,y" */
    protected static String toString(Point pt) {
        return pt.x + "," + pt.y;
    }

    /** Reads the form written by toString(Point). */
    protected static Point parsePoint(String s) {
        String[] parts = s.split(",");
        return new Point(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    public String toString() {
        return getTypeName() + m_Rect;
    }

    /* ------------------------------ menu listeners ------------------------------ */

    /** Shows the properties of a GO. */
    public static class ShowGOPropertiesListener implements ActionListener {
        public ShowGOPropertiesListener(GO go) {
            m_GO = go;
        }

        public void actionPerformed(ActionEvent ev) {
            m_GO.showProperties();
        }

        private final GO m_GO;
    }

    /** Deletes a GO (and what goes with it) through an undoable command. */
    public static class DeleteGOListener implements ActionListener {
        public DeleteGOListener(GO go) {
            m_GO = go;
        }

        public void actionPerformed(ActionEvent ev) {
            Diagram d = m_GO.getDiagram();
            if (d == null) {
                return;
            }
            ICanvas c = d.getCanvas();
            if (c != null) {
                c.execute(new DeleteNodeCmd(c, m_GO));
            } else {
                m_GO.disconnect();
            }
            d.setDirty(true);
        }

        private final GO m_GO;
    }

    protected RectangleEx m_Rect = new RectangleEx(0, 0, 80, 50);
    protected int m_MinWidth = 10;
    protected int m_MinHeight = 10;
}

package com.alvator.canvas.diagram;

import com.alvator.canvas.commands.CreationCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.ParentGO;
import com.alvator.canvas.corego.PolylineConnectorGO;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.toolbox.IChoice;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Icon;

/**
 * Says what a kind of diagram offers: the toolbox choices, which connector joins two shapes and
 * whether it may. Subclasses list their shapes in getToolboxChoices.
 */
public abstract class DiagramPolicy {

    /** A 16 by 16 picture of the selection arrow ('#' black, 'o' white, others clear). */
    public static final String[] ARROW = {
        "                ",
        "  #             ",
        "  ##            ",
        "  #o#           ",
        "  #oo#          ",
        "  #ooo#         ",
        "  #oooo#        ",
        "  #ooooo#       ",
        "  #oooooo#      ",
        "  #ooooooo#     ",
        "  #oooo#####    ",
        "  #oo#oo#       ",
        "  #o# #oo#      ",
        "  ##   #oo#     ",
        "  #     ##      ",
        "                ",
    };

    /** The choices of the toolbox, in order. */
    public abstract IChoice[] getToolboxChoices();

    /** The connector class drawn by the connector tool. */
    protected Class<? extends PolylineConnectorGO> getConnectorClass() {
        return PolylineConnectorGO.class;
    }

    /** Whether a connector may join the two shapes; by default any two different shapes. */
    public boolean canConnect(GO from, GO to) {
        return from != null && to != null && from != to;
    }

    /**
     * A new connector from one shape to another, or null when they may not be joined. The
     * connector is not yet in the diagram.
     */
    public PolylineConnectorGO createConnector(GO from, Point fromPt, GO to, Point toPt) {
        if (!canConnect(from, to)) {
            return null;
        }
        PolylineConnectorGO c = newInstance(getConnectorClass());
        c.attach(from, fromPt, to, toPt);
        return c;
    }

    /** A new shape of the class, with its default size, centred on pt. */
    public GO createShape(Class<? extends GO> cls, Point pt) {
        GO go = newInstance(cls);
        Dimension size = go.getDefaultSize();
        go.setRect(new RectangleEx(pt.x - size.width / 2, pt.y - size.height / 2,
                                   size.width, size.height));
        return go;
    }

    /**
     * Puts a new shape in the diagram (inside a parent shape when dropped in one) and selects it
     * through an undoable command.
     */
    public void addShape(ICanvas canvas, GO go, Point pt) {
        Diagram d = canvas.getDiagram();
        ParentGO parent = d.findParentAt(pt);
        if (parent != null && parent != go) {
            parent.connectTo(go, RelType.Owns);
        } else {
            d.connectTo(go, RelType.Owns);
        }
        canvas.execute(new CreationCmd(canvas, null, go));
        d.setDirty(true);
        canvas.refresh();
    }

    protected static <T> T newInstance(Class<T> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("Can't create " + cls.getName(), ex);
        }
    }

    /** A toolbox choice that makes the tool current. */
    protected IChoice newToolChoice(String name, Icon icon, ITool tool) {
        return new ToolChoice(name, icon, tool);
    }

    /**
     * A toolbox choice that adds shapes of the class. A sticky choice stays current after a
     * shape is placed; otherwise the canvas goes back to the selection tool.
     */
    protected IChoice newShapeChoice(String name, Icon icon, Class<? extends GO> cls, boolean sticky) {
        return new ToolChoice(name, icon, new ShapeTool(this, cls, sticky));
    }

    private static class ToolChoice implements IChoice {
        ToolChoice(String name, Icon icon, ITool tool) {
            m_Name = name;
            m_Icon = icon;
            m_Tool = tool;
        }

        public String getName() {
            return m_Name;
        }

        public Icon getIcon() {
            return m_Icon;
        }

        public ITool getTool() {
            return m_Tool;
        }

        public void select(ICanvas canvas) {
            canvas.setTool(m_Tool);
        }

        public String toString() {
            return m_Name;
        }

        private final String m_Name;
        private final Icon m_Icon;
        private final ITool m_Tool;
    }
}

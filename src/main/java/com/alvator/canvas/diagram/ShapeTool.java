package com.alvator.canvas.diagram;

import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Adds a shape of one class where the user clicks.
 */
public class ShapeTool extends AbstractTool {

    public ShapeTool(DiagramPolicy policy, Class<? extends GO> cls, boolean sticky) {
        m_Policy = policy;
        m_Class = cls;
        m_Sticky = sticky;
    }

    public Class<? extends GO> getShapeClass() {
        return m_Class;
    }

    public void mousePressed(ICanvas canvas, MouseEvent ev, Point pt) {
        if (!SwingUtilities.isLeftMouseButton(ev)) {
            return;
        }
        Diagram d = canvas.getDiagram();
        if (!d.isEditable()) {
            return;
        }
        GO go = m_Policy.createShape(m_Class, pt);
        m_Policy.addShape(canvas, go, pt);
        if (!m_Sticky) {
            canvas.resetTool();
        }
    }

    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    private final DiagramPolicy m_Policy;
    private final Class<? extends GO> m_Class;
    private final boolean m_Sticky;
}

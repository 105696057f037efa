package com.alvator.canvas.diagram;

import com.alvator.canvas.commands.CreationCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.PolylineConnectorGO;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Joins two shapes: press on the first, drag and release on the second. The policy makes the
 * connector and may refuse the pair.
 */
public class ConnectorTool extends AbstractTool {

    public ConnectorTool(DiagramPolicy policy) {
        m_Policy = policy;
    }

    public void mousePressed(ICanvas canvas, MouseEvent ev, Point pt) {
        m_From = null;
        if (!SwingUtilities.isLeftMouseButton(ev) || !canvas.getDiagram().isEditable()) {
            return;
        }
        m_From = canvas.getDiagram().findShapeAt(pt, null);
        if (m_From != null) {
            m_Start = pt;
            m_Current = pt;
        }
    }

    public void mouseDragged(ICanvas canvas, MouseEvent ev, Point pt) {
        if (m_From != null) {
            repaintLine(canvas);
            m_Current = pt;
            repaintLine(canvas);
        }
    }

    public void mouseReleased(ICanvas canvas, MouseEvent ev, Point pt) {
        if (m_From == null) {
            return;
        }
        repaintLine(canvas);
        Diagram d = canvas.getDiagram();
        GO to = d.findShapeAt(pt, null);
        GO from = m_From;
        m_From = null;
        if (to == null || to == from) {
            return;
        }
        PolylineConnectorGO c = m_Policy.createConnector(from, m_Start, to, pt);
        if (c == null) {
            ICanvasContext cxt = canvas.getCanvasContext();
            if (cxt != null) {
                cxt.displayWarning("These shapes can't be connected");
            }
            return;
        }
        d.add(c);
        canvas.execute(new CreationCmd(canvas, null, c));
        d.setDirty(true);
        canvas.refresh();
        canvas.resetTool();
    }

    public void drawFeedback(Graphics2D g) {
        if (m_From != null && m_Current != null) {
            g.setColor(Color.gray);
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                                        new float[] { 4, 4 }, 0));
            g.drawLine(m_Start.x, m_Start.y, m_Current.x, m_Current.y);
        }
    }

    private void repaintLine(ICanvas canvas) {
        RectangleEx rc = new RectangleEx(m_Start).union(new RectangleEx(m_Current)).grow(3);
        canvas.drawRect(rc.left, rc.top, rc.width(), rc.height());
    }

    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    private final DiagramPolicy m_Policy;
    private GO m_From;
    private Point m_Start;
    private Point m_Current;
}

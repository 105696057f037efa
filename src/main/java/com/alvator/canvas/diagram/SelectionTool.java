package com.alvator.canvas.diagram;

import com.alvator.canvas.commands.HandleCmd;
import com.alvator.canvas.commands.MoveCmd;
import com.alvator.canvas.commands.SelectCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.Handle;
import com.alvator.canvas.geometry.RectangleEx;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Selects, moves and reshapes: a click selects (shift adds or removes), dragging a selected
 * shape moves the selection, dragging a handle changes its shape, dragging on empty space
 * selects what the band covers, and a double click opens the shape (or edits a text handle).
 */
public class SelectionTool extends AbstractTool {

    public SelectionTool() {
    }

    public void mousePressed(ICanvas canvas, MouseEvent ev, Point pt) {
        m_Mode = NONE;
        if (!SwingUtilities.isLeftMouseButton(ev)) {
            return;
        }
        Diagram d = canvas.getDiagram();
        SelectionManager sel = d.getSelectionManager();
        Handle h = sel.findHandle(pt);
        if (ev.getClickCount() >= 2) {
            if (h != null && h.doDoubleClick(canvas.getComponent())) {
                return;
            }
            GO go = d.findGOAt(pt);
            if (go != null) {
                go.doDoubleClick(pt);
            }
            return;
        }
        if (h != null) {
            if (h.isMoveable() && d.isEditable()) {
                m_Handle = h;
                m_Start = h.getPoint();
                m_Grab = new Point(m_Start.x - pt.x, m_Start.y - pt.y);
                m_PaintRc = h.getOwner().getPaintRect();
                m_Mode = HANDLE;
                return;
            }
        }
        GO go = d.findGOAt(pt);
        if (go != null) {
            if (ev.isShiftDown() || ev.isControlDown()) {
                List<GO> list = new ArrayList<GO>(Arrays.asList(sel.getSelections()));
                if (!list.remove(go)) {
                    list.add(go);
                }
                canvas.execute(new SelectCmd(canvas, list.toArray(new GO[list.size()])));
                return;
            }
            if (!sel.isSelected(go)) {
                canvas.execute(new SelectCmd(canvas, new GO[] { go }));
            }
            m_Mode = d.isEditable() ? MOVE : NONE;
            m_Start = pt;
            m_Last = pt;
            return;
        }
        if (sel.getSelectionCount() > 0 && !ev.isShiftDown()) {
            canvas.execute(new SelectCmd(canvas, new GO[0]));
        }
        m_Mode = BAND;
        m_Start = pt;
        m_Last = pt;
    }

    public void mouseDragged(ICanvas canvas, MouseEvent ev, Point pt) {
        SelectionManager sel = canvas.getDiagram().getSelectionManager();
        switch (m_Mode) {
        case HANDLE: {
            RectangleEx before = m_Handle.getOwner().getPaintRect().union(m_Handle.getPaintRect());
            m_Handle.setPoint(new Point(pt.x + m_Grab.x, pt.y + m_Grab.y));
            sel.buildSelectionCache();
            RectangleEx after = m_Handle.getOwner().getPaintRect().union(m_Handle.getPaintRect());
            m_PaintRc = m_PaintRc.union(after);
            draw(canvas, before.union(after));
            break;
        }
        case MOVE: {
            RectangleEx before = sel.getSelectionPaintRect();
            sel.moveSelections(pt.x - m_Last.x, pt.y - m_Last.y);
            sel.buildSelectionCache();
            m_Last = pt;
            draw(canvas, before.union(sel.getSelectionPaintRect()));
            canvas.refresh();
            break;
        }
        case BAND: {
            RectangleEx before = band();
            m_Last = pt;
            draw(canvas, before.union(band()));
            break;
        }
        default:
            break;
        }
    }

    public void mouseReleased(ICanvas canvas, MouseEvent ev, Point pt) {
        Diagram d = canvas.getDiagram();
        SelectionManager sel = d.getSelectionManager();
        switch (m_Mode) {
        case HANDLE: {
            Point stop = m_Handle.getPoint();
            if (!stop.equals(m_Start)) {
                canvas.execute(new HandleCmd(canvas, m_Handle, m_Start, stop, m_PaintRc.grow(Handle.SIZE + 2)));
                d.setDirty(true);
            }
            canvas.refresh();
            break;
        }
        case MOVE: {
            int dx = m_Last.x - m_Start.x;
            int dy = m_Last.y - m_Start.y;
            if (dx != 0 || dy != 0) {
                // The shapes already follow the mouse; the command moves them for good.
                sel.moveSelections(-dx, -dy);
                canvas.execute(new MoveCmd(canvas, dx, dy));
                d.setDirty(true);
            }
            canvas.refresh();
            break;
        }
        case BAND: {
            RectangleEx rc = band();
            draw(canvas, rc);
            if (rc.width() > 2 || rc.height() > 2) {
                List<GO> list = new ArrayList<GO>();
                if (ev.isShiftDown()) {
                    list.addAll(Arrays.asList(sel.getSelections()));
                }
                for (GO go : d.getTopGOs()) {
                    if (rc.contains(go.getRect()) && !list.contains(go)) {
                        list.add(go);
                    }
                }
                canvas.execute(new SelectCmd(canvas, list.toArray(new GO[list.size()])));
            }
            break;
        }
        default:
            break;
        }
        m_Mode = NONE;
        m_Handle = null;
    }

    public void mouseMoved(ICanvas canvas, MouseEvent ev, Point pt) {
        Handle h = canvas.getDiagram().getSelectionManager().findHandle(pt);
        Cursor c = h != null ? Cursor.getPredefinedCursor(h.getCursorId()) : Cursor.getDefaultCursor();
        canvas.getComponent().setCursor(c);
    }

    public void drawFeedback(Graphics2D g) {
        if (m_Mode == BAND) {
            RectangleEx rc = band();
            g.setColor(Color.gray);
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                                        new float[] { 3, 3 }, 0));
            g.drawRect(rc.left, rc.top, rc.width(), rc.height());
        }
    }

    private RectangleEx band() {
        return new RectangleEx(m_Start).union(new RectangleEx(m_Last));
    }

    private static void draw(ICanvas canvas, RectangleEx rc) {
        RectangleEx r = ((RectangleEx) rc.clone()).grow(Handle.SIZE + 2);
        canvas.drawRect(r.left, r.top, r.width(), r.height());
    }

    private static final int NONE = 0;
    private static final int HANDLE = 1;
    private static final int MOVE = 2;
    private static final int BAND = 3;

    private int m_Mode = NONE;
    private Handle m_Handle;
    private Point m_Start;
    private Point m_Grab;
    private Point m_Last;
    private RectangleEx m_PaintRc;
}

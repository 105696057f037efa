/*
 * Base for tools that create a report element by dragging on a ChunkPanel. Each mouse press builds
 * a new tracker held in m_Tracker, and later drag, release and key events go to that tracker. On
 * release the tracker finishes first, then the subclass's createShape reads the tracker's result
 * and uses m_Factory to build the element. m_Style passes the chosen style to the factory, and
 * m_ToolBar lets subclasses switch back to the selection tool.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ComponentToolBar;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public abstract class CreationTool implements StyledTool {

    public static final int TOLERANCE = 60;



    public CreationTool(IBeanFactory factory, ComponentToolBar toolBar) {
        m_Factory = factory;
        m_ToolBar = toolBar;
    }

    public String getStyle() {
        return m_Style;
    }

    public void setStyle(String style) {
        m_Style = style;
    }

    public void mouseMoved(ChunkPanel panel, MouseEvent ev) {
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * A fresh tracker per press resets any abort state left by an earlier Escape.
     */
    public void mousePressed(ChunkPanel panel, MouseEvent ev) {

        RawReport report = panel.getReport();

        m_Tracker
                = new RectangleTracker(report,
                Color.black,
                panel.getHRulers(), panel.getVRulers());

        m_Tracker.mousePressed(panel, ev);
    }

    public void mouseDragged(ChunkPanel panel, MouseEvent ev) {
        if (m_Tracker != null) {
            m_Tracker.mouseDragged(panel, ev);
        }
    }

    /**
     * m_Tracker is null until the first press, so a release without a press creates nothing.
     */
    public void mouseReleased(ChunkPanel cp, MouseEvent ev) {

        if (m_Tracker != null) {
            m_Tracker.mouseReleased(cp, ev);
            // Runs after the tracker's release so the final, snapped geometry is ready.
            createShape(cp, ev);
        }
    }

    protected abstract void createShape(ChunkPanel cp, MouseEvent ev);

    public void doPopup(ChunkPanel panel, MouseEvent ev) {
    }

    public void keyPressed(ChunkPanel panel, KeyStroke keyStroke) {
        if (m_Tracker != null) {
            m_Tracker.keyPressed(panel, keyStroke);
        }
    }

    /**
     * Subclasses pass this flag to ChunkManager.add when adding the new element.
     */
    protected boolean isShiftPressed(MouseEvent ev) {
        return (ev.getModifiers() & InputEvent.SHIFT_MASK) != 0;
    }

    /**
     * Subclasses keep the creation tool active while Alt is held instead of returning to the
     * selection tool.
     */
    protected boolean isAltPressed(MouseEvent ev) {
        return (ev.getModifiers() & InputEvent.ALT_MASK) != 0;
    }
    /**
     * Each path element is followed by ", ", including the last one.
     */
    protected String dump(TreePath tp) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tp.getPathCount(); i++) {
            sb.append(tp.getPathComponent(i) + ", ");
        }
        return sb.toString();
    }


    protected Tool m_Tracker;
    protected IBeanFactory m_Factory;
    protected ComponentToolBar m_ToolBar;
    protected String m_Style;
}

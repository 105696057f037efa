/*
 * Creation tool for elements placed as rectangles. On release, createShape takes the tracker's
 * rectangle, finds the holder under its top-left corner, has the factory build the element and its
 * shape, sets the shape's bounds and adds the element through the ChunkManager. A plain click
 * gives an empty rectangle, and the element then gets a default size.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ComponentToolBar;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

public class RectCreationTool extends CreationTool {

    public RectCreationTool(IBeanFactory factory, ComponentToolBar toolBar) {
        super(factory, toolBar);
    }

    public void mousePressed(ChunkPanel panel, MouseEvent ev) {

        RawReport report = panel.getReport();

        m_Tracker
                = new RectangleTracker(report,
                Color.black,
                panel.getHRulers(), panel.getVRulers());

        m_Tracker.mousePressed(panel, ev);
    }

    protected void createShape(ChunkPanel cp, MouseEvent ev) {

        // Null when the drag was aborted with Escape.
        Rectangle rc = ((RectangleTracker) m_Tracker).getRectangle();
        AbstractShape shape;
        if (rc != null) {
            // A click without a drag yields width and height 0; both are replaced by 2000 by 400,
            // anchored at the click point. This writes into the tracker's own Rectangle.
            if (rc.width == 0 && rc.height == 0) {
                rc.width = 2000;
                rc.height = 400;
            }

            ChunkManager cm = cp.getChunkManager();
            // Only the top-left corner picks the parent holder.
            BasicRawElementHolder parent = cm.getHolderAt(new Point(rc.x, rc.y));
            if (parent != null) {
                RawModelElement obj = m_Factory.createBean(cp, parent, m_Style);
                if (obj != null) {
                    shape = m_Factory.createShapeFor(obj);
                    if (shape != null) {
                        // The bounds are set before the element is added, so it enters the model
                        // already sized.
                        shape.setRect(rc);

                        cm.add(parent, obj, isShiftPressed(ev));

                        obj.loaded();
                    } else {
                        m_Log.debug("shape is null: creation cancelled");
                    }

                } else {
                    m_Log.debug("obj is null");
                }
            } else {
                m_Log.debug("parent is null");
            }
        }

        // Runs whatever the outcome above, so one creation ends the tool unless Alt is held.
        if (!isAltPressed(ev)) {
            m_ToolBar.selectSelectionTool();
        }
    }

    // STATIC PRIVATE MEMBERS =================================================

    private static final Logger m_Log = Logger.getLogger(RectCreationTool.class);
}

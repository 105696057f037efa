/*
 * Creation tool for line elements. mousePressed installs a LineTracker in place of the base
 * class's rectangle tracker, and createShape reads the tracker's two end points after release. The
 * parent holder is found under the first point, and the factory builds both the element and its
 * shape before the element is added through the ChunkManager.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.ComponentToolBar;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.AbstractShape;
import com.alvator.erd.reportdesigner.shape.LineShape;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

public class LineCreationTool extends CreationTool {


    public LineCreationTool(IBeanFactory factory, ComponentToolBar toolBar) {
        super(factory, toolBar);
    }

    public void mousePressed(ChunkPanel panel, MouseEvent ev) {

        // Replaces the base tracker; createShape casts m_Tracker to LineTracker, so the two
        // methods must stay in step.
        m_Tracker
                = new LineTracker(Color.black,
                panel.getHRulers(), panel.getVRulers());

        m_Tracker.mousePressed(panel, ev);
    }

    protected void createShape(ChunkPanel cp, MouseEvent ev) {

        Point[] pts = ((LineTracker) m_Tracker).getPoints();
        AbstractShape shape;
        // Null after Escape, in which case nothing is created.
        if (pts != null) {
            ChunkManager cm = cp.getChunkManager();
            // Only the start point chooses the parent; the end point may lie in another holder.
            BasicRawElementHolder parent = cm.getHolderAt(pts[0]);
            if (parent != null) {
                RawModelElement obj = m_Factory.createBean(cp, parent, m_Style);
                if (obj != null) {
                    shape = m_Factory.createShapeFor(obj);
                    if (shape != null) {

                        // Relies on the factory used with this tool returning a LineShape.
                        LineShape lineShape = (LineShape) shape;

                        lineShape.setPoints(pts);

                        // Shift passes true as the third argument to add.
                        cm.add(parent, obj, isShiftPressed(ev));

                        // Called only after the element has been added to its parent.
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

        // Runs even when creation failed, so the tool ends unless Alt is held.
        if (!isAltPressed(ev)) {
            m_ToolBar.selectSelectionTool();
        }
    }

    // STATIC MEMBERS =========================================================

    private static final Logger m_Log = Logger.getLogger(LineCreationTool.class);
}

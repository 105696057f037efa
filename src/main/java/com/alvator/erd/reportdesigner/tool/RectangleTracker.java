/*
 * Tracks a rectangle drag on a ChunkPanel. A press stores a snapped corner, each drag rebuilds
 * m_Rect to the snapped cursor, paints it dashed and passes it to the selection manager as the
 * current range, and a release rebuilds it one last time and repaints. Points snap first to the
 * report grid, then to the first ruler within range. Escape sets m_Aborted so that getRectangle
 * returns null.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RawReport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

public class RectangleTracker implements Tool {

    public RectangleTracker(RawReport report,
                            Color color,
                            int[] hRulers,
                            int[] vRulers) {
        m_Report = report;
        m_Color = color;
        m_HRulers = hRulers;
        m_VRulers = vRulers;
    }

    public Rectangle getRectangle() {
        // Returns the tracker's own Rectangle object, so changes the caller makes are written into
        // the tracker's state.
        return !m_Aborted ? m_Rect : null;
    }

    public void mousePressed(ChunkPanel panel, MouseEvent ev) {
        m_Aborted = false;
        // m_Rect is not reset here; the release or the next drag rebuilds it from the new corner.
        m_DownPt = snapToRulers(ev.getPoint());
    }

    public void mouseReleased(ChunkPanel panel, MouseEvent ev) {

        if (!m_Aborted) {
            // With no drag, the release point equals the press point, so the rectangle has size 0.
            buildRect(snapToRulers(ev.getPoint()));

            panel.repaintBody();
        }
    }

    public void mouseMoved(ChunkPanel panel, MouseEvent ev) {
    }

    public void mouseDragged(ChunkPanel panel, MouseEvent ev) {

        if (!m_Aborted) {
            Graphics2D g = panel.getBodyGraphics();
            g.setColor(m_Color);
            g.setStroke(SELECTION_STROKE);
            buildRect(snapToRulers(ev.getPoint()));
            g.drawRect(m_Rect.x, m_Rect.y, m_Rect.width, m_Rect.height);
            g.dispose();
        }


        // Called after each drag, whether aborted or not, with the current m_Rect.
        panel.getSelectionManager().setCurrentRange(m_Rect);
    }

    public void doPopup(ChunkPanel panel, MouseEvent ev) {

    }

    public void keyPressed(ChunkPanel panel, KeyStroke keyStroke) {
        if (keyStroke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            m_Aborted = true;
            panel.repaintBody();
        }
    }

    /**
     * Makes the size positive by moving the origin. From corner (100,100) to point (40,160), the
     * width -60 becomes 60 and x becomes 40, while the height is 60 and y stays 100.
     */
    private void buildRect(Point pt) {
        m_Rect.x = m_DownPt.x;
        m_Rect.y = m_DownPt.y;
        m_Rect.width = pt.x - m_DownPt.x;
        m_Rect.height = pt.y - m_DownPt.y;

        if (m_Rect.width < 0) {
            m_Rect.width = -m_Rect.width;
            m_Rect.x -= m_Rect.width;
        }
        if (m_Rect.height < 0) {
            m_Rect.height = -m_Rect.height;
            m_Rect.y -= m_Rect.height;
        }
    }

    /**
     * Changes and returns the given point. Grid snapping rounds down for positive values: with a
     * grid of 50, x 137 becomes 100. For a negative value it moves toward zero: -30 becomes 0.
     * Rulers are applied afterwards, so a ruler within 80 overrides the grid value.
     */
    protected Point snapToRulers(Point pt) {

        if (m_Report != null && m_Report.isGridEnabled()) {
            int xgrid = m_Report.getGridX();
            int ygrid = m_Report.getGridY();

            // A grid step of 0 or 1 leaves that axis unchanged, which also avoids taking a
            // remainder by zero.
            if (xgrid > 1) {
                pt.x -= pt.x % xgrid;
            }

            if (ygrid > 1) {
                pt.y -= pt.y % ygrid;
            }
        }

        if (m_HRulers != null) {
            for (int i = 0; i < m_HRulers.length; i++) {
                if (Math.abs(pt.x - m_HRulers[i]) < 80) {
                    pt.x = m_HRulers[i];
                    break;
                }
            }
        }

        if (m_VRulers != null) {
            for (int i = 0; i < m_VRulers.length; i++) {
                if (Math.abs(pt.y - m_VRulers[i]) < 80) {
                    pt.y = m_VRulers[i];
                    break;
                }
            }
        }

        return pt;
    }



    /**
     * Reused and changed in place by each buildRect call rather than replaced.
     */
    private Rectangle m_Rect = new Rectangle();
    private RawReport m_Report;
    private int[] m_HRulers;
    private int[] m_VRulers;
    private Point m_DownPt;

    private Color m_Color;
    private boolean m_Aborted;
    private static final BasicStroke SELECTION_STROKE = new BasicStroke(
            1f,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            1f,
            new float[]{40f, 40f},
            0f);
}

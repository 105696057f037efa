/*
 * Tracks a line drag on a ChunkPanel. A press stores a snapped start point, each drag paints a
 * dashed line to the snapped cursor and a release stores the end point and repaints the body.
 * Escape sets m_Aborted, which makes getPoints return null so the caller creates nothing.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

public class LineTracker implements Tool {

    public LineTracker(Color color, int[] hRulers, int[] vRulers) {
        m_Color = color;
        m_HRulers = hRulers;
        m_VRulers = vRulers;
    }

    public Point[] getPoints() {
        // A click without a drag returns two equal points, a zero-length line.
        return !m_Aborted ? new Point[]{m_DownPt, m_UpPt} : null;
    }

    public void mousePressed(ChunkPanel panel, MouseEvent ev) {
        m_Aborted = false;
        // Both ends start at the same snapped point, so getPoints is valid even if no drag occurs.
        m_DownPt = m_UpPt = snapToRulers(ev.getPoint());
    }

    public void mouseReleased(ChunkPanel panel, MouseEvent ev) {
        if (!m_Aborted) {
            m_UpPt = snapToRulers(ev.getPoint());
            // Repainting removes the rubber-band line drawn during the drag.
            panel.repaintBody();
        }
    }

    public void mouseMoved(ChunkPanel panel, MouseEvent ev) {
    }

    public void mouseDragged(ChunkPanel panel, MouseEvent ev) {
        if (!m_Aborted) {
            // Draws directly on the panel's body graphics rather than through a repaint, and
            // disposes the context afterwards.
            Graphics2D g = panel.getBodyGraphics();
            g.setColor(m_Color);
            g.setStroke(SELECTION_STROKE);
            m_UpPt = snapToRulers(ev.getPoint());
            g.drawLine(m_DownPt.x, m_DownPt.y, m_UpPt.x, m_UpPt.y);
            g.dispose();
        }
    }

    public void doPopup(ChunkPanel panel, MouseEvent ev) {

    }

    public void keyPressed(ChunkPanel panel, KeyStroke keyStroke) {
        if (keyStroke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Set before the repaint so later drags and releases are ignored until the next press.
            m_Aborted = true;
            panel.repaintBody();
        }
    }

    /**
     * Changes and returns the given point. The first ruler within 80 wins, not the nearest one:
     * with x 130 and rulers {100, 150}, x becomes 100, although 150 is closer.
     */
    protected Point snapToRulers(Point pt) {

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



    private int[] m_HRulers;
    private int[] m_VRulers;
    private Point m_DownPt;
    private Point m_UpPt;
    private Color m_Color;
    private boolean m_Aborted;
    /**
     * One unit wide, dashed 40 on and 40 off.
     */
    private static final BasicStroke SELECTION_STROKE = new BasicStroke(
            1f,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            1f,
            new float[]{40f, 40f},
            0f);
}

/*
 * Paints a horizontal ruler for one section: a background, the current range highlighted, numbered
 * unit lines with major and minor ticks between them, red triangles at the section's ruler marks,
 * and a shadow line along the bottom. Unit length, scale counts, the current range and the
 * inPixels and inTwips conversions come from the Ruler base class. This class supplies the
 * horizontal mouse position and the marker limits, and can draw vertical lines through the marks
 * onto another graphics context.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.report2.raw.model.RulerMark;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;

public class HorizontalRuler extends Ruler {

    public HorizontalRuler(Section section) {
        // A null section gets an empty list, so drawing and marker iteration find nothing to do.
        if (section != null)
            m_Markers = section.getRulerMarkList();
        else 
            m_Markers = new ArrayList<RulerMark>();
    }

    public void setSection(Section s) {
        if (s != null) 
            m_Markers = s.getRulerMarkList();
        else
            m_Markers = new ArrayList<RulerMark>();
    }

    /**
     * Stores the width in the base class's dimension and invalidates so the next layout uses it.
     */
    public void setWidth(int w) {
        m_Dimension.width = w;
        invalidate();
    }

    @Override
    public void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;

        Dimension sz = getSize();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, sz.width, sz.height);

        if (m_CurrentRange != null) {
            g.setColor(HIGHLIGHT);
            // The range bounds are converted to pixels before the highlight is filled between
            // them.
            int start = inPixels(m_CurrentRange.start);
            int stop  = inPixels(m_CurrentRange.stop);
            g.fillRect(start, 0, stop - start, sz.height);
        }

        g.setFont(FONT);
        FontMetrics fm = g.getFontMetrics();
        int unitLength = inPixels(getUnitLength());
        int aAscent = fm.getAscent();
        // marking counts whole units in the width; the loop runs marking + 1 times, so a width of
        // 500 with a 96-pixel unit draws unit lines at 0 to 480 labelled 0 to 5.
        int marking = sz.width / unitLength;
        // Integer division: a 96-pixel unit with 4 major parts gives 24 pixels, and 2 minor parts
        // give 12.
        int majorScalePix = unitLength / m_MajorScaleCnt;
        int minorScalePix = majorScalePix / m_MinorScaleCnt;

        int x = 0;
        for(int i = 0; i <= marking; i++) {
            /*
             * draw Unit Length lines
             */
            g.setColor(Color.blue);
            // Unit lines span y 2 to 15, major ticks 6 to 15 and minor ticks 9 to 15, so tick
            // height shows the level.
            g.drawLine(x, 2, x, 15);
            /*
             * draw Major Scale lines
             */
            g.setColor(Color.black);
            int majorScale = x;
            for(int iMa = 0; iMa < m_MajorScaleCnt; iMa++) {
                /*
                 * draw Minor Scale lines
                 */
                int minorScale = majorScale;
                // Draws the minor count minus one ticks inside each major part, leaving its ends
                // to the major or unit lines.
                for(int iMi = 0; iMi < m_MinorScaleCnt-1; iMi++) {
                    minorScale += minorScalePix;
                    g.drawLine(minorScale, 9, minorScale, 15);
                }
                majorScale += majorScalePix;
                // The last major tick of a unit is skipped because it falls on the next unit line.
                if(iMa != m_MajorScaleCnt-1) {
                    g.drawLine(majorScale, 6, majorScale, 15);
                }
            }
            g.setColor(Color.blue);
            g.drawString(Integer.toString(i), x+1, aAscent);
            x += unitLength;
        }
        drawMarkers(g);

        g.setColor(SystemColor.controlShadow);
        g.drawLine(0, sz.height - 1, sz.width - 1, sz.height - 1);
    }

    /**
     * @see javax.swing.JComponent#getMaximumSize()
     */
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, THICKNESS);
    }

    /**
     * Each mark shifts the origin to its pixel position at y 14, fills the triangle there and
     * shifts back so later drawing is unaffected.
     */
    public void drawMarkers(Graphics2D g) {
        g.setColor(Color.red);
        Iterator<RulerMark> it = m_Markers.iterator();
        while (it.hasNext()) {
            RulerMark m = it.next();
            int offsetX = inPixels(m.getValue());
            g.translate(offsetX, 14);
            g.fill(POLYGON);
            g.translate(-offsetX, -14);
        }
    }

    public void drawMarkerLines(Graphics2D g, int length) {
        Rectangle rc = g.getClipBounds();
        int y1 = 0;
        int y2 = length;
        // With a clip the lines cover only the clipped rows; without one they run from 0 to
        // length.
        if (rc != null) {
            y1 = rc.y;
            y2 = rc.y + rc.height;
        }
        Iterator<RulerMark> it = m_Markers.iterator();
        // Colour and stroke are changed only when there are marks, and the old stroke is put back
        // afterwards.
        if (it.hasNext()) {
            g.setColor(StandardColor.lookup("ERD-Ruler-Line"));
            Stroke oldStroke = g.getStroke();
            g.setStroke(MARKER_LINES);
            while (it.hasNext()) {
                RulerMark m = it.next();
                // The x position is the mark's value as stored.
                int offsetX = m.getValue();
                g.drawLine(offsetX, y1, offsetX, y2);
            }
            g.setStroke(oldStroke);
        }
    }

	protected int getPos(MouseEvent ev) {
        return inTwips(ev.getX());
    }

    protected int getMinMarkerPos() {
        return 0;
    }

    /**
     * The largest marker position is the ruler's pixel width converted with inTwips.
     */
    protected int getMaxMarkerPos() {
        return inTwips(getSize().width);
    }

    /**
     * A downward triangle with its tip at the origin and an 8-pixel base 5 pixels above it.
     */
    private static final GeneralPath POLYGON = new GeneralPath();
	static {
		POLYGON.moveTo(0, 0);
		POLYGON.lineTo(4, -5);
		POLYGON.lineTo(-4, -5);
		POLYGON.lineTo(0, 0);
	}
}

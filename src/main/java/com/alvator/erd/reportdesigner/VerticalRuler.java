/*
 * Draws the vertical ruler beside a chunk panel: background, the highlighted current range,
 * numbered unit lines with major and minor ticks, red triangle markers for each ruler mark, and a
 * right edge line. Marks come from the chunk's mark list and are held in twips, converted to
 * pixels when drawn. getPos, getMinMarkerPos and getMaxMarkerPos give the inherited Ruler code
 * mouse positions and the allowed range in twips, from 0 to the ruler's height. drawMarkerLines
 * draws horizontal guide lines for the same marks across another component's graphics.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.report2.raw.model.RulerMark;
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
import java.util.Iterator;

public class
VerticalRuler extends Ruler
{
//  ##################
//  # Constructor
//  ##################

	public
	VerticalRuler(ChunkPanel chPanel)
	{
		m_ChunkPanel = chPanel;
		m_Markers = m_ChunkPanel.getChunk().getRulerMarkList();
	}

//  ##################
//  # Instance Methods
//  ##################

	public Dimension
	getPreferredSize()
	{
		// Width is fixed at THICKNESS; height follows the body size plus 5 pixels.
		Dimension sz = m_ChunkPanel.getBodySize();
		// Use BodySize Instead of m_ChunkPanel.getSize
		return new Dimension(THICKNESS, sz.height + 5);
	}

	public void
	paintComponent(Graphics dontUseThis)
	{
		// the ruler size
		Graphics2D g = (Graphics2D) dontUseThis;
		Dimension sz = getSize();

		// paint the background
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, sz.width, sz.height);

		if (m_CurrentRange != null)
		{
			// paint the background for the current range
			g.setColor(HIGHLIGHT);
			// translate twips to pixels
			int start = inPixels(m_CurrentRange.start);
			int stop = inPixels(m_CurrentRange.stop);
			// The range is held in twips and converted so the band lines up with the pixel ticks.
			g.fillRect(0, start, sz.width, stop - start);
		}

		// setup the font
		g.setFont(FONT);
		FontMetrics fm = g.getFontMetrics();

		int unitLength = inPixels(getUnitLength());
		int aAscent = fm.getAscent();
		int aDescent = fm.getDescent();

		// set up the markings
		int marking = sz.height / unitLength;
		// With a unit of 96 px, 4 major and 2 minor divisions, major ticks fall every 24 px and
		// minor ticks every 12 px; the loop runs one extra time so a partial unit at the bottom
		// still gets its label.
		int majorScalePix = unitLength / m_MajorScaleCnt;
		int minorScalePix = majorScalePix / m_MinorScaleCnt;

		int y = 0;
		// Per unit: a long blue line at its start, m_MinorScaleCnt - 1 short ticks inside each
		// major division, and a medium tick at each division end except the last, which falls on
		// the next unit's line.
		for (int i = 0; i <= marking; i++)
		{
			g.setColor(Color.blue);
			g.drawLine(2, y, 15, y);
			g.setColor(Color.black);
			int majorScale = y;
			for (int iMa = 0; iMa < m_MajorScaleCnt; iMa++)
			{
				int minorScale = majorScale;
				for (int iMi = 0; iMi < m_MinorScaleCnt - 1; iMi++)
				{
					minorScale += minorScalePix;
					g.drawLine(9, minorScale, 15, minorScale);
				}
				majorScale += majorScalePix;
				if (!(iMa == m_MajorScaleCnt - 1))
				{
					g.drawLine(6, majorScale, 15, majorScale);
				}
			}
			g.setColor(Color.blue);
			// Labels each unit with its index, placed near its line.
			g.drawString(Integer.toString(i), 1, y + aDescent + aAscent / 2);
			y += unitLength;
		}

		// Finally draw the ruler markers
		drawMarkers(g);

		// draw the edge line
		g.setColor(SystemColor.controlShadow);
		g.drawLine(sz.width - 1, 0, sz.width - 1, sz.height - 1);
	}

	public Dimension
	getMaximumSize()
	{
		// Width stays fixed while height may stretch without bound.
		return new Dimension(THICKNESS, Integer.MAX_VALUE);
	}

	public void
	drawMarkers(Graphics2D g)
	{
		g.setColor(Color.red);
		Iterator<RulerMark> it = m_Markers.iterator();
		while (it.hasNext())
		{
			RulerMark m = it.next();
			int offsetY = inPixels(m.getValue());

			// Moves the origin so the triangle's tip sits at x 14 on the mark, then moves back so
			// the next mark starts from the same transform.
			g.translate(14, offsetY);
			g.fill(POLYGON);
			g.translate(-14, -offsetY);
		}
	}

	public void
	drawMarkerLines(Graphics2D g, int length)
	{
		// Limit the lines to the clipping region when there is one.
		Rectangle rc = g.getClipBounds();

		int x1 = 0;
		int x2 = length;
		// With a clip, lines span only the visible horizontal strip; without one, they run from 0
		// to length.
		if (rc != null)
		{
			x1 = rc.x;
			x2 = rc.x + rc.width;
		}

		Iterator<RulerMark> it = m_Markers.iterator();
		if (it.hasNext())
		{
			g.setColor(StandardColor.lookup("ERD-Ruler-Line"));
			// Colour and stroke change only when there is at least one mark, and the caller's
			// stroke is restored afterwards.
			Stroke oldStroke = g.getStroke();
			g.setStroke(MARKER_LINES);
			while (it.hasNext())
			{
				RulerMark m = it.next();
				int offsetY;
				offsetY = m.getValue();

				g.drawLine(x1, offsetY, x2, offsetY);
			}

			g.setStroke(oldStroke);
		}
	}

	/**
	 * Method to return the position in TWIPS corresponding to a given position
	 * represented by a MouseEvent on this component.
	 */
	protected int
	getPos(MouseEvent ev)
	{
		return inTwips(ev.getY());
	}

	protected int
	getMinMarkerPos()
	{
		return 0;
	}

	protected int
	getMaxMarkerPos()
	{
		return inTwips(getSize().height);
	}

	private ChunkPanel	m_ChunkPanel;

	// used to draw the ruler marker
	private static final GeneralPath POLYGON = new GeneralPath();

	static
	{
		// A triangle with its tip at the origin pointing right and its base 5 px to the left, 8 px
		// tall.
		POLYGON.moveTo(0, 0);
		POLYGON.lineTo(-5, 4);
		POLYGON.lineTo(-5, -4);
		POLYGON.lineTo(0, 0);
	}
}

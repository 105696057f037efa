package com.alvator.chart2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

import org.jfree.chart.plot.DrawingSupplier;

/**
 * A DrawingSupplier that cycles through a fixed array of paints; outline
 * paints, strokes and shapes are not supplied.
 */
public class LimnDrawingSupplier
    implements DrawingSupplier
{
	private Color[] m_Paint;
	private int m_PaintIndex;
	
	public LimnDrawingSupplier(Color[] paint)
	{
		m_Paint = paint;
	}

	public Paint getNextOutlinePaint()
	{
		return null;
	}

	public Stroke getNextOutlineStroke()
	{
		return null;
	}

	public Paint getNextPaint()
	{
		// The index wraps before use, so three paints return 0, 1, 2, 0 and so on. An empty array
		// makes the modulo throw. This method and getNextFillPaint share one index and advance
		// each other.
		m_PaintIndex = m_PaintIndex % m_Paint.length;
		return m_Paint[m_PaintIndex++];
	}

	public Paint getNextFillPaint()
	{
		m_PaintIndex = m_PaintIndex % m_Paint.length;
		return m_Paint[m_PaintIndex++];
	}

	public Shape getNextShape()
	{
		return null;
	}

	public Stroke getNextStroke()
	{
		return null;
	}
}

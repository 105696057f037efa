/*
 * Measures string widths, bounds and line metrics for a font under one of four shared render
 * contexts, chosen by the anti-aliasing and fractional-metrics flags. The four instances are built
 * once at class load from the default screen's transform. Callers obtain one through get before
 * measuring.
 */
package com.alvator.ui;

import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class FontMeasurer
{
	/**
	 * In a headless environment the static block builds nothing, so every flag combination returns
	 * null.
	 */
	public static FontMeasurer get(boolean isAntiAlias, boolean usesFractionalFontMetrics)
	{
		if (isAntiAlias)
			return usesFractionalFontMetrics ? TT : TF;
		return usesFractionalFontMetrics ? FT : FF;
	}

	private FontMeasurer(AffineTransform tx, boolean isAntiAlias, boolean usesFractionalFontMetrics)
	{
		m_FRC = new FontRenderContext(tx, isAntiAlias, usesFractionalFontMetrics);
	}

	public float getWidth(Font f, String s)
	{
		return (float)f.getStringBounds(s, m_FRC).getWidth();
	}

	public float getHeight(Font f)
	{
		// A fixed sample string stands in for real text, so height, ascent and descent describe
		// the font's line rather than any particular string.
		return f.getLineMetrics("Dummy", m_FRC).getHeight();
	}

	public float getAscent(Font f)
	{
		return f.getLineMetrics("Dummy", m_FRC).getAscent();
	}

	public float getDescent(Font f)
	{
		return f.getLineMetrics("Dummy", m_FRC).getDescent();
	}

	public Rectangle2D getBounds(Font f, String s)
	{
		return f.getStringBounds(s, m_FRC);
	}

	public LineMetrics getLineMetrics(Font f, String s)
	{
		return f.getLineMetrics(s, m_FRC);
	}

	private FontRenderContext m_FRC;
	private static FontMeasurer TT, FF, TF, FT;

	static
	{
		// Setup is skipped when headless because asking for a screen device there throws
		// HeadlessException.
		if (!GraphicsEnvironment.isHeadless())
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			AffineTransform tx = gc.getDefaultTransform();
			TT = new FontMeasurer(tx, true, true);
			FF = new FontMeasurer(tx, false, false);
			TF = new FontMeasurer(tx, true, false);
			FT = new FontMeasurer(tx, false, true);
		}
	}
}

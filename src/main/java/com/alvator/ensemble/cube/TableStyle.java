package com.alvator.ensemble.cube;

import java.awt.Color;

/**
 * Shades a header tree from one color at the root to another at the given depth, mixing the
 * red, green, blue and alpha parts evenly in between. Depths past the last take the last color.
 * Without colors every depth has none (null); with only one, every depth has that one.
 */
public class TableStyle implements ITableStyle {

	public TableStyle(Color start, Color end, int depth) {
		m_Start = start;
		m_End = end;
		m_Depth = Math.max(0, depth);
	}

	@Override
	public Color getTreeColor(int depth) {
		if (m_Start == null || m_End == null) {
			return (m_Start != null) ? m_Start : m_End;
		}
		if (depth <= 0) {
			return m_Start;
		}
		if (depth >= m_Depth) {
			return m_End;
		}
		float f = (float) depth / m_Depth;
		return new Color(mix(m_Start.getRed(), m_End.getRed(), f), mix(m_Start.getGreen(), m_End.getGreen(), f),
			mix(m_Start.getBlue(), m_End.getBlue(), f), mix(m_Start.getAlpha(), m_End.getAlpha(), f));
	}

	private static int mix(int a, int b, float f) {
		return Math.round(a + (b - a) * f);
	}

	public Color getStartColor() {
		return m_Start;
	}

	public Color getEndColor() {
		return m_End;
	}

	public int getDepth() {
		return m_Depth;
	}

	private final Color m_Start;
	private final Color m_End;
	private final int m_Depth;
}

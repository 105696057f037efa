/*
 * Paints an icon with one or two lines of text centered beneath it, using sizes measured once at
 * construction. Width is the widest of the icon and the text lines. Height adds one line height
 * per text line.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public class TitledIcon implements Icon
{
	public TitledIcon(Icon icon, Font f, String first, String second)
	{
		m_Icon = icon;
		m_Font = f;
		m_First = first;
		m_Second = second;
		// Text is measured with the plain, integer-metrics context, and each size is truncated to
		// whole pixels.
		FontMeasurer fm = FontMeasurer.get(false, false);
		Rectangle2D rc = fm.getBounds(m_Font, m_First);
		m_FirstWidth = (int)rc.getWidth();
		// The first line's bound height also serves as the line height for the second line.
		m_LineHeight = (int)rc.getHeight();
		m_Ascent = (int)fm.getAscent(m_Font);
		if (m_Second != null)
			m_SecondWidth = (int)fm.getWidth(m_Font, m_Second);
	}

	public int getIconWidth()   { return Math.max(m_Icon.getIconWidth(), Math.max(m_FirstWidth, m_SecondWidth)); }
	public int getIconHeight()
	{
		if (m_Second == null)
		   return m_Icon.getIconHeight() + m_LineHeight;
		return m_Icon.getIconHeight() + 2 * m_LineHeight;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		int w = getIconWidth();
		int iw = m_Icon.getIconWidth();
		int ih = m_Icon.getIconHeight();
		m_Icon.paintIcon(c, g, x + (w - iw) / 2, y);
		g.setFont(m_Font);
		g.setColor(Color.black);
		// The baseline is the icon bottom plus the ascent, and the second line sits one line
		// height lower. Each line is offset by half the spare width; a width of 60 with text 40
		// wide gives an offset of 10.
		g.drawString(m_First, x + (w - m_FirstWidth) / 2, y + ih + m_Ascent);
		if (m_Second != null)
			g.drawString(m_Second, x + (w - m_SecondWidth) / 2, y + ih + m_LineHeight + m_Ascent);
	}

	private Font m_Font;
	private Icon m_Icon;
	private String m_First, m_Second;
	private int m_FirstWidth, m_SecondWidth, m_Ascent, m_LineHeight;
}

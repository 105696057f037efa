/*
 * Draws a report Line on a slide as a bitmap. The endpoints are the line's X1, Y1, X2 and Y2
 * values taken over its divisor as fractions of its box. The GLine receives the color, width,
 * style and arrow settings. It is painted into an ARGB image at one twentieth scale, which is
 * added over the line's box, offset by the renderer's position.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GLine;
import com.alvator.graphics.GraphicsLineDrawable;
import com.alvator.opc.ppt.Slide;
import com.alvator.report2.logical.model.Line;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class LineRenderer
{
	public LineRenderer(PPTRenderer renderer, Slide s, Line line) throws IOException
	{
		m_Renderer = renderer;
		m_Slide = s;
		m_Line = line;
		int xoff = m_Renderer.getXOffset();
		int yoff = m_Renderer.getYOffset();
		int left   = m_Line.getLeft();
		int top	= m_Line.getTop();
		int width  = m_Line.getWidth();
		int height = m_Line.getHeight();
		int divisor = m_Line.getDivisor();
		// In integer math the multiplication happens before the division. With width 1000, divisor
		// 100 and X1 25, x1 is left + 25000/100 = left + 250. A divisor of zero throws
		// ArithmeticException.
		int x1 = left + m_Line.getX1() * width/divisor;
		int y1 = top  + m_Line.getY1() * height/divisor;
		int x2 = left + m_Line.getX2() * width/divisor;
		int y2 = top  + m_Line.getY2() * height/divisor;
		GLine gline = new GLine();
		gline.setLine(x1, y1, x2, y2);
		// Black is passed as the fallback color for the line and for both arrowheads.
		gline.setLineColor(StandardColor.lookup(m_Line.getLineColor(), Color.BLACK));
		gline.setLineWidth(m_Line.getLineWidth());
		gline.setLineStyle(BorderStyle.get(m_Line.getLineStyle()));
		gline.setArrowStyle1(m_Line.getArrowStyle1());
		gline.setArrowStyle2(m_Line.getArrowStyle2());
		gline.setArrowWidth1(m_Line.getArrowWidth1());
		gline.setArrowWidth2(m_Line.getArrowWidth2());
		gline.setArrowColor1(StandardColor.lookup(m_Line.getArrowColor1(), Color.BLACK));
		gline.setArrowColor2(StandardColor.lookup(m_Line.getArrowColor2(), Color.BLACK));
		// Width and height below 20 would give a zero-sized bitmap, which BufferedImage rejects,
		// so each side is kept at least one pixel.
		BufferedImage im = new BufferedImage(Math.max(1, width/20), Math.max(1, height/20), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = im.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// As with grids, scaling and then translating puts the box's top-left corner at pixel 0,0,
		// so endpoints inside the box land inside the small bitmap.
		g2.scale(1/20d, 1/20d);
		g2.translate(-left, -top);

		gline.draw(new GraphicsLineDrawable(g2));
		g2.dispose();
		Rectangle rect = new Rectangle(left+xoff, top+yoff, width, height);
		m_Slide.addImage(rect, im);
	}
	private final PPTRenderer m_Renderer;
	private final Slide m_Slide;
	private final Line m_Line;
}

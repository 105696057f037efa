/*
 * Draws an SVG element as a raster image. render records the context, element and size in fields;
 * refreshBufferImage converts the SVG document to an image of that size and flattens it onto a
 * background colour; paint draws the result at the element's position. refreshBufferImage reads
 * the size and element from the fields, so render must set them before it runs.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.physical.GraphicalRenderContext;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.util.MetricConvertor;
import com.alvator.svg.SVGToImage;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

public final class SVGRenderer extends BasicPhysicalRenderer {
	public void render(PhysicalRenderContext cxt, LogicalElement e) {
		SVG log = (SVG) e;
		m_Context = (GraphicalRenderContext) cxt;
		m_Element = log;
		// Width and height are the converted sizes plus 1, and paint stretches the image to
		// exactly these.
		m_Width = MetricConvertor.twipToPoint(log.getWidth()) + 1;
		m_Height = MetricConvertor.twipToPoint(log.getHeight()) + 1;
		refreshBufferImage(log);

		int x = MetricConvertor.twipToPoint(log.getLeft());
		int y = MetricConvertor.twipToPoint(log.getTop());
		this.paint(m_Context.getGraphics(), x, y);
	}

	public void paint(Graphics g2d, int x, int y) {
		// Null until a conversion has succeeded, or after one has failed; then nothing is drawn.
		if (m_BufferedImage != null) {
			g2d.drawImage(m_BufferedImage, x, y, m_Width, m_Height, null);
		}
	}

	public void refreshBufferImage(SVG svg) {
		try {
			m_BufferedImage = SVGToImage.convert(svg.getDocument(),
					new Dimension(m_Width, m_Height));

			// The new image has the same type as the converted one. The converter's result must be
			// a BufferedImage, or the cast fails and control goes to the catch.
			Image im = new BufferedImage(m_Width, m_Height,
					((BufferedImage) m_BufferedImage).getType());

			// paint the SVG over the element's background colour
			Graphics g = im.getGraphics();
			Color background = Color.white;
			// The background is white unless the element's background style is "Normal", in which
			// case the element's own colour is used.
			if ("Normal".equals(m_Element.getBackgroundStyle())) {
				background = StandardColor.lookup(m_Element
						.getBackgroundColor());
			}
			g.setColor(background);
			g.fillRect(0, 0, m_Width, m_Height);
			g.drawImage(m_BufferedImage, 0, 0, null);
			g.dispose();
			// The converted image is released once it has been copied, and only the flattened copy
			// is kept.
			m_BufferedImage.flush();
			m_BufferedImage = im;

		} catch (Exception ex) {
			// Failures are logged and leave no image, so nothing is drawn for this element.
			m_BufferedImage = null;
			m_Log.error("Exception: " + ex);
		}
	}

	private GraphicalRenderContext m_Context;
	private SVG m_Element;
	private int m_Width;
	private int m_Height;

	private Image m_BufferedImage;

	private static Logger m_Log = Logger.getLogger(SVGRenderer.class);
}

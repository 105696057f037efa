/*
 * Serves as the base for the PDF element renderers. Subclasses implement render and use these
 * helpers to convert twip rectangles to points and to hand images to the PDFRenderContext, so each
 * drawImage helper requires the context to be a PDFRenderContext.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;
import com.alvator.report2.util.MetricConvertor;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

public abstract class BasicPhysicalRenderer implements IPhysicalRenderer
{
	public abstract void render(PhysicalRenderContext cxt, LogicalElement e);

	/**
	 * Converts the rectangle in place, one field at a time.
	 */
	protected void convertToPoints(Rectangle rc)
	{
		rc.x = MetricConvertor.twipToPoint(rc.x);
		rc.y = MetricConvertor.twipToPoint(rc.y);
		rc.width = MetricConvertor.twipToPoint(rc.width);
		rc.height = MetricConvertor.twipToPoint(rc.height);
	}

	protected void drawImage(
		PhysicalRenderContext cxt,
		Graphics g,
		String key,
		Image im,
		int x,
		int y)
	{
		int w = im.getWidth(null);
		int h = im.getHeight(null);

		m_Log.debug("drawImage " + x + "," + y + "," + w + "," + h);

		((PDFRenderContext)cxt).drawImage(im, x, y, w, h, 0, 0, w, h);
	}

	/**
	 * Corner pairs become an origin plus a size. A destination of 10,20 to 110,70 is drawn at
	 * 10,20 with width 100 and height 50, and the source is converted the same way.
	 */
	protected void drawImage(
		PhysicalRenderContext cxt,
		Graphics g,
		String key,
		Image im,
		int dx1,
		int dy1,
		int dx2,
		int dy2,
		int sx1,
		int sy1,
		int sx2,
		int sy2)
	{
		m_Log.debug("drawImage dest=" + dx1 + "," + dy1 + "," + dx2 + "," + dy2);
		m_Log.debug("           src=" + sx1 + "," + sy1 + "," + sx2 + "," + sy2);

		((PDFRenderContext)cxt).
			drawImage(im, dx1, dy1, dx2 - dx1, dy2 - dy1, sx1, sy1, sx2 - sx1, sy2 - sy1);
	}

	/**
	 * The iText image size is multiplied by 20, turning points into twips, and the whole image is
	 * drawn at that natural size at x, y.
	 */
	protected void drawImage(
		PhysicalRenderContext cxt,
		Graphics g,
		com.lowagie.text.Image im,
		float x,
		float y)
	{
		float w = im.getWidth() * 20.0f;
		float h = im.getHeight() * 20.0f;

		((PDFRenderContext)cxt).
			drawImage(im,
				new Rectangle2D.Float(x, y, w, h),
				new Rectangle2D.Float(0, 0, w, h));
	}

	protected void drawImage(
		PhysicalRenderContext cxt,
		Graphics g,
		com.lowagie.text.Image im,
		Rectangle2D dst,
		Rectangle2D src)
	{
		((PDFRenderContext)cxt).drawImage(im, dst, src);
	}
	
	private static Logger m_Log = 
			Logger.getLogger(BasicPhysicalRenderer.class);
}

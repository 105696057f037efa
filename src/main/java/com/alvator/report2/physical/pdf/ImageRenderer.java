/*
 * Draws an Image element into a PDF. render obtains an iText image, either converted from the
 * element's AWT image or loaded by picture name through the PDFRenderContext. renderImage then
 * places it in the element's box according to the size mode and alignment, and adds a link when a
 * URL is set.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.util.StringUtil;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

public class ImageRenderer extends BasicPhysicalRenderer
{
	public void render(PhysicalRenderContext cxt, LogicalElement e)
	{
		Image log = (Image)e;
		java.awt.Image awtImage = log.getImage();
		com.lowagie.text.Image im = null;

		// Without an AWT image the context resolves the picture reference. If conversion fails,
		// the error is logged and nothing is drawn.
		if (awtImage == null)
		{
			String url = log.getPicture();

			im = ((PDFRenderContext)cxt).getITextImage(url);
		}
		else
		{
			try
			{
				im = com.lowagie.text.Image.getInstance(awtImage, null);
			}
			catch (Exception ex)
			{
				m_Log.error("Can't process image: " + ex);
			}
		}

		if (im != null)
		{
			renderImage((PDFRenderContext)cxt, log, im);
		}
	}

	protected void renderImage(PDFRenderContext cxt, Image log, com.lowagie.text.Image im)
	{
		Graphics2D g = (Graphics2D)cxt.getGraphics();
		float y = (float)log.getTop();
		float x = (float)log.getLeft();
		float w = log.getWidth();
		float h = log.getHeight();
		int pictureAlignment = Alignment.getAlignmentId(
			log.getHorizontalAlign(),
			log.getVerticalAlign());
		String sizeMode = log.getSizeMode();
		float iw = im.getWidth() * 20.0f;
		float ih = im.getHeight() * 20.0f;
		
		Rectangle2D imageRect =
			new Rectangle2D.Double(
				x,
				y,
				w,
				h);

		// Clip draws the image at natural size, positioned by alignment, and Stretch fills the
		// box. A mode other than these three draws no image but still gets the link below.
		if (sizeMode.equals("Clip"))
		{
			imageRect = Alignment.positionRect(imageRect, iw, ih, pictureAlignment);
			drawImage(cxt, g, im, (float)imageRect.getMinX(), (float)imageRect.getMinY());
		}
		else if (sizeMode.equals("Stretch"))
		{
			drawImage(cxt, g, im, imageRect,
					new Rectangle2D.Float(0, 0, iw, ih));
		}
		else if (sizeMode.equals("Zoom"))
		{
			// Zoom keeps the aspect ratio by using the smaller ratio. A 2000 by 1000 box and a
			// 2000 by 2000 image give ratios 1 and 0.5, so the image becomes 1000 by 1000 before
			// alignment.
			float wRatio = w / iw;
			float hRatio = h / ih;
								
			if (wRatio >= hRatio)
			{
				iw = hRatio * iw;
				ih = h;
			}
			else
			{
				iw = w;
				ih = wRatio * ih;				
			}
			
			imageRect = Alignment.positionRect(imageRect, iw, ih, pictureAlignment);
			drawImage(cxt, g, im, imageRect,
					new Rectangle2D.Float(0, 0, im.getWidth() * 20.0f, im.getHeight() * 20.0f));
		}						
		
		String url = log.getURL();

		if (StringUtil.notEmpty(url))
		{
			PdfContentByte cb = cxt.getDirectContent();
			PdfAction action = new PdfAction(url);
			Point2D llpt = cxt.transform(x / 20.0f, (y + h) / 20.0f);
			Point2D urpt = cxt.transform((x + w) / 20.0f, y / 20.0f);

			cb.setAction(action,
				(float)llpt.getX(), 
				(float)llpt.getY(),
				(float)urpt.getX(),
				(float)urpt.getY());			
		}
	}

	protected Logger getLog()
	{
		return m_Log;
	}
	
	private static Logger m_Log =
		Logger.getLogger(ImageRenderer.class);
}

package com.alvator.report2.physical.xls;

import com.alvator.glint.GlintInput;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.svg.SVGToImage;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * Class for rendering images and image from other logical elements to
 * java.awt.BufferedImage objects.
 */

public class ImageUtil
{
	/**
	 * Returns the same image when it fits in both directions. Otherwise it returns a subimage that
	 * shares the source raster. An unrecognised alignment, including null, keeps the top-left
	 * corner. Example: 300x200 clipped to 100x100 with "Center" starts at (100,50).
	 */
	public static BufferedImage clip(BufferedImage im, Dimension sz,
		String alignment)
	{
		int imw = im.getWidth();
		int imh = im.getHeight();
		if (imw <= sz.width && imh <= sz.height) {
			return im;
		}

		int startX = 0;
		int startY = 0;
		if ("Top Right".equals(alignment)) {
			startX = Math.max(0, imw - sz.width);
		}
		else if ("Bottom Left".equals(alignment)) {
			startY = Math.max(0, imh - sz.height);
		}
		else if ("Bottom Right".equals(alignment)) {
			startX = Math.max(0, imw - sz.width);
			startY = Math.max(0, imh - sz.height);
		}
		else if ("Center".equals(alignment)) {
			startX = Math.max(0, imw - sz.width)/2;
			startY = Math.max(0, imh - sz.height)/2;
		}

		int retW = Math.min(imw, sz.width);
		int retH = Math.min(imh, sz.height);
		return im.getSubimage(startX, startY, retW, retH);
	}

	/**
	 * Get position work out the position for a bounding box.
	 */
	public static Point getTopLeft(Dimension imSz, Dimension sz, int alignment)
	{
		int x = 0;
		int y = 0;

		// alignment bit flags: 0x2 horizontal center, 0x4 right,
		// 0x10 vertical center, 0x20 bottom
		if ((alignment & Alignment.CENTER_ID) != 0) {
			x = (sz.width - imSz.width)/2;
		}
		else if ((alignment & Alignment.RIGHT_ID) != 0) {
			x = sz.width - imSz.width;
		}

		if ((alignment & Alignment.VCENTER_ID) != 0) {
			y = (sz.height - imSz.height)/2;
		}
		else if ((alignment & Alignment.BOTTOM_ID) != 0) {
			y = sz.height - imSz.height;
		}

		return new Point(x, y);
	}

	/**
	 * Get an image for the Rectangle logical elements.
	 * @param rc
	 * - the rectangle logical element to render.
	 * 
	 * @return the resulting image
	 */
	public static BufferedImage getImage(Rectangle rc, int dpi)
	{
		// Converts twips to pixels: 1440 twips at 96 dpi is 96 pixels. A size that rounds to 0
		// makes BufferedImage throw IllegalArgumentException.
		int iw = (rc.getWidth()*dpi)/1440;
		int ih = (rc.getHeight()*dpi)/1440;
		BufferedImage im = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gim = (Graphics2D)im.getGraphics();

		GRectangle grc =
				new GRectangle(new java.awt.Rectangle(0, 0, rc.getWidth(),
					rc.getHeight()));
		// With no background colour the lookup gives null, and the image stays transparent.
		grc.setBackground(StandardColor.lookup(rc.getBackgroundColor(), (Color)null));

		// border side flags: left 1, top 2, right 4, bottom 8
		int sides = 0;
		if (rc.isBorderLeft()) {
			sides |= 1;
		}
		if (rc.isBorderTop()) {
			sides |= 2;
		}
		if (rc.isBorderRight()) {
			sides |= 4;
		}
		if (rc.isBorderBottom()) {
			sides |= 8;
		}
		BorderStyle style = BorderStyle.get(rc.getBorderStyle());
		Color color = StandardColor.lookup(rc.getBorderColor(), (Color)null);
		grc.setBorder(
			style,
			rc.getBorderWidth(),
			color,
			sides);

		gim.scale(0.05, 0.05);

		// handle dpi
		gim.scale(dpi/72.0, dpi/72.0);

		grc.draw(gim);
		gim.dispose();
		return im;
	}

	/**
	 * Get an image for Rectangle logical elements.
	 * @param rc
	 * - the rectangle logical element to render.
	 * 
	 * @return the resulting image together with the rendered rectangle
	 */
	public static ImageHolder getImage2(Rectangle rc, int dpi)
	{
		int iw = (rc.getWidth()*dpi)/1440;
		int ih = (rc.getHeight()*dpi)/1440;
		BufferedImage im = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gim = (Graphics2D)im.getGraphics();

		GRectangle grc =
			new GRectangle(new java.awt.Rectangle(0, 0, rc.getWidth(),
				rc.getHeight()));
		// Unlike getImage(Rectangle, int), the background here defaults to white.
		grc.setBackground(StandardColor.lookup(
			rc.getBackgroundColor(), java.awt.Color.white));

		// border side flags: left 1, top 2, right 4, bottom 8
		int sides = 0;
		if (rc.isBorderLeft()) {
			sides |= 1;
		}
		if (rc.isBorderTop()) {
			sides |= 2;
		}
		if (rc.isBorderRight()) {
			sides |= 4;
		}
		if (rc.isBorderBottom()) {
			sides |= 8;
		}
		BorderStyle style =
			BorderStyle.get(rc.getBorderStyle());
		java.awt.Color color =
			StandardColor.lookup(rc.getBorderColor(), (Color)null);
		grc.setBorder(
			style,
			rc.getBorderWidth(),
			color,
			sides);

		// need to scale because the rectangle will do an initial scale
		gim.scale(0.05, 0.05);
		// Combined scale is 0.05 * dpi/72 = dpi/1440, the same ratio used for the image size, so
		// the twip-based rectangle exactly fills it.
		gim.scale(dpi/72.0, dpi/72.0);

		grc.draw(gim);
		gim.dispose();
		// The GRectangle is returned too so the caller can find the area inside the border.
		return new ImageHolder(im, grc);
	}

	/**
	 * Get an image from an Image logical element.
	 * 
	 * @param rc
	 * - if not null, this rectangle wraps the Image logical element.
	 * @param img
	 * - the image logical element to render.
	 * 
	 * @return the resulting image; note this image will also contain the
	 * rectangle contents if one is specified.
	 */
	public static BufferedImage getImage(Rectangle rc,
		Image img,
		int dpi)
	{
		BufferedImage ret;
		int iw;
		int ih;
		int offsetX;
		int offsetY;
		if (rc != null) {
			ImageHolder imh = getImage2(rc, dpi);
			ret = imh.im;
			java.awt.Rectangle innerRc = imh.grc.getChildRect();
			// The child rectangle is in twips; converting at dpi gives pixels, e.g. 1440 becomes 96 at 96 dpi.
			iw = innerRc.width*dpi/1440;
			ih = innerRc.height*dpi/1440;
			offsetX = innerRc.x*dpi/1440;
			offsetY = innerRc.y*dpi/1440;
		}
		else {
			iw = img.getWidth()*dpi/1440;
			ih = img.getHeight()*dpi/1440;
			ret = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
			offsetX = 0;
			offsetY = 0;
		}
		Graphics2D gim = ret.createGraphics();
		String mode = img.getSizeMode();
		java.awt.Image im = img.getImage();

		if (im != null) {
			// Fills the whole area and ignores the aspect ratio.
			if ("Stretch".equals(mode)) {
				gim.drawImage(im,
					offsetX,
					offsetY,
					iw,
					ih,
					null);
			}
			else if ("Zoom".equals(mode)) {
				Dimension actualSize =
					new Dimension(im.getWidth(null), im.getHeight(null));

				Dimension imageSize =
					new Dimension(actualSize.width, actualSize.height);

				double wRatio = (double)iw/(double)imageSize.width;
				double hRatio = (double)ih/(double)imageSize.height;
				// Keeps the aspect ratio by using the smaller ratio. Example: a 200x100 area with
				// a 400x400 image gives ratios 0.5 and 0.25, so the image becomes 100x100 and is
				// then aligned in the area.
				if (wRatio >= hRatio) {
					imageSize.width = (int)(hRatio*(double)imageSize.width);
					imageSize.height = ih;
				}
				else {
					imageSize.width = iw;
					imageSize.height = (int)(wRatio*(double)imageSize.height);
				}

				java.awt.Rectangle imageRect =
					new java.awt.Rectangle(
						offsetX,
						offsetY,
						iw,
						ih);
				int align =
					Alignment.getAlignmentId(
						img.getHorizontalAlign(),
						img.getVerticalAlign());

				imageRect = Alignment.positionRect(imageRect, imageSize, align);

				gim.drawImage(im,
					imageRect.x,
					imageRect.y,
					imageRect.x + imageRect.width,
					imageRect.y + imageRect.height,
					0,
					0,
					actualSize.width,
					actualSize.height,
					null);
			}
			else if ("Clip".equals(mode)) {
				java.awt.Rectangle src =
					new java.awt.Rectangle(
						0,
						0,
						im.getWidth(null),
						im.getHeight(null));
				// The source size is converted to dpi units for clipping and converted back at the
				// step below. Integer division can lose a pixel each way.
				src.width = src.width*dpi/72;
				src.height = src.height*dpi/72;

				java.awt.Rectangle dst =
					new java.awt.Rectangle(
						offsetX,
						offsetY,
						iw,
						ih);
				int align =
					Alignment.getAlignmentId(
						img.getHorizontalAlign(),
						img.getVerticalAlign());

				Alignment.clipImageRect(src, dst, align);
				dst.width = src.width;
				dst.height = src.height;

				src.x = src.x*72/dpi;
				src.y = src.y*72/dpi;
				src.width = src.width*72/dpi;
				src.height = src.height*72/dpi;

				gim.drawImage(im,
					dst.x,
					dst.y,
					dst.x + dst.width,
					dst.y + dst.height,
					src.x,
					src.y,
					src.x + src.width,
					src.y + src.height,
					null);
			}
			else {
				// An unknown mode leaves only the background or rectangle already drawn.
				m_Log.error("Unknown size mode: " + mode);
			}
		}
		gim.dispose();

		return ret;
	}

	/**
	 * Get an image for a Glint elements.
	 * 
	 * @param glint
	 * - the glint logical element to render.
	 * 
	 * @return the resulting image
	 */
	public static BufferedImage getImage(Glint glint, int dpi)
	{
		int iw = (glint.getWidth()*dpi)/1440;
		int ih = (glint.getHeight()*dpi)/1440;

		BufferedImage im = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = im.createGraphics();
		RawModelElement rme = glint.getRaw();
		if (rme instanceof RTF) { // kludge to support rtf backgroundcolor
			RTF rtf = (RTF)rme;
			String bg = rtf.getBackgroundColor();
			if (StringUtil.notEmpty(bg)) {
				g2.setColor(StandardColor.lookup(bg));
				// Filled before the scale is applied, so iw and ih cover the whole image in
				// pixels.
				g2.fillRect(0, 0, iw, ih);
			}
		}

		double ddpi = dpi;
		// Glint content is drawn in points and scaled to pixels here.
		g2.scale(ddpi/72.0, ddpi/72.0);

		GlintGraphics2D out = new GlintGraphics2D(g2);
		try {
			ByteArrayInputStream bais =
				new ByteArrayInputStream(glint.getByteArray().getBytes());
			GlintInput.read(bais, true, out);
			g2.dispose();
		}
		catch (Throwable ex) {
			m_Log.error("Glint Render error: " + ex);
			g2.dispose();
			return null;
		}

		return im;
	}

	/**
	 * Get a image for a SVG logical element.
	 * 
	 * @param rc
	 * - if specified, draw a rectangle containing the SVG element.
	 * @param svg
	 * - the SVG logical element
	 * 
	 * @return the rendered image.  Note, the returned image will contain
	 * a rendered rectangle if one is specified.
	 */
	public static BufferedImage getImage(Rectangle rc,
		SVG svg,
		int dpi)
	{
		int width = (svg.getWidth()*dpi)/1440;
		int height = (svg.getHeight()*dpi)/1440;
		try {
			BufferedImage im =
				SVGToImage.convert(svg.getDocument(),
					new Dimension(width, height));
			
			if (rc == null) {
				return im;
			}
			BufferedImage ret = getImage(rc, dpi);
			// The rectangle is drawn first, and the SVG is inset by the border width so it sits
			// inside the border.
			int offset = (rc.getBorderWidth()*dpi)/1440;
			Graphics2D gim = ret.createGraphics();
			gim.drawImage(im, offset, offset, null);
			gim.dispose();

			return ret;
		}
		catch (java.lang.Throwable ex) {
			m_Log.error("Image Render error: " + ex);
			return null;
		}
	}

	private final static Logger m_Log = Logger.getLogger(ImageUtil.class);

	private static class ImageHolder
	{
		public BufferedImage im;
		public GRectangle grc;

		public ImageHolder(BufferedImage im, GRectangle grc)
		{
			this.im = im;
			this.grc = grc;
		}
	}
}
// End of ImageUtil.java

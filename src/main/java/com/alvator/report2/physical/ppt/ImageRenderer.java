/*
 * Places a report Image on a slide. The constructor first resolves a bitmap in load, then
 * positions it by size mode in output. The report-wide PPTRenderContext caches loaded images by
 * picture path. When an image is written unchanged, output records its package location in that
 * cache entry, so later images with the same path point at the stored copy instead of adding it
 * again.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.opc.ppt.Slide;
import com.alvator.report2.html.ImageUtil;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.physical.ppt.PPTRenderContext.ImageInfo;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.util.ImageLoader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ImageRenderer
{
	public ImageRenderer(PPTRenderer renderer, Slide s, Image im) throws IOException
	{
		m_Renderer = renderer;
		m_Slide = s;
		m_Image = im;

		// load returns null when the picture cannot be read, and then nothing is placed.
		ImageInfo imageInfo = load();

		if(imageInfo != null)
			output(imageInfo);
	}
	private ImageInfo load()
	{
		java.awt.Image image = m_Image.getImage();
		BufferedImage actualImage = null;

		// An image already held by the model is wrapped in a fresh ImageInfo that is never put in
		// the cache, so no stored location is shared through it.
		if(image != null)
		{
			actualImage = (BufferedImage)image;
			return new ImageInfo(null, null, actualImage);
		}
		// check if this image location has already been cached
		PPTRenderContext cxt = m_Renderer.getRenderContext();
		ImageInfo info = cxt.getImageInfo(m_Image.getPicture());
		if(info != null)
			return info;

		// On a cache miss the picture is loaded from its path; a null result is logged and the
		// image is skipped.
		image = ImageLoader.loadFromPath(m_Image.getPicture());
		if(image == null)
		{
			m_Log.warn("Actual image may not be available, check url of the image: " + m_Image.getPicture());
			return null;
		}
		// Images that are not already buffered are drawn into a new ARGB buffer, so later steps
		// can read their size and crop them.
		if(!(image instanceof BufferedImage)) // convert to BufferedImage if necessary
		{
			actualImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics g = actualImage.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		else
		{
			actualImage = (BufferedImage)image;
		}
		// The new entry starts without a location; output fills it in the first time this bitmap
		// is written unchanged.
		info = new ImageInfo(m_Image.getPicture(), null, actualImage);
		cxt.setImageInfo(info);
		return info;
	}
	/**
	 * Converts the box to pixels by dividing by 20, and converts the placed rectangle back by
	 * multiplying by 20. A size mode other than Clip, Stretch or Zoom leaves rect null, and
	 * nothing is added.
	 */
	public void output(ImageInfo imageInfo) throws IOException
	{
		int xoff = m_Renderer.getXOffset();
		int yoff = m_Renderer.getYOffset();

		int left   = m_Image.getLeft();
		int top    = m_Image.getTop();
		int width  = m_Image.getWidth();
		int height = m_Image.getHeight();

		int align = Alignment.getAlignmentId(m_Image.getHorizontalAlign(), m_Image.getVerticalAlign());

		BufferedImage actualImage = imageInfo.image;

		Rectangle rect = null;
		boolean cacheable = true;

		// When clipping returns a different bitmap, that bitmap no longer matches the cached one,
		// so it is written fresh and its location is not stored.
		if("Clip".equals(m_Image.getSizeMode()))
		{
	        BufferedImage clipped = ImageUtil.clip(actualImage, new Dimension(width/20, height/20), align);
	        if(clipped != actualImage)
			{
	        	actualImage = clipped;
	        	cacheable = false;
			}
	        // The alignment offset is in pixels and is multiplied by 20 back to slide units.
	        Dimension imSz = new Dimension(actualImage.getWidth(), actualImage.getHeight());
	        Point	 pt = Alignment.getTopLeft(imSz, new Dimension(width/20, height/20), align);
	        rect = new Rectangle(xoff + left + pt.x*20, yoff + top + pt.y*20, imSz.width*20, imSz.height*20);
		}
	    else if("Stretch".equals(m_Image.getSizeMode()))
	    {
	    	Dimension imSz = new Dimension(actualImage.getWidth(), actualImage.getHeight());
	        Point	 pt = Alignment.getTopLeft(imSz, new Dimension(width/20, height/20), align);
	        // Stretch fills the whole box, whatever the image's aspect ratio.
	        rect = new Rectangle(xoff + left, yoff + top, width, height);
	    }
	    else if("Zoom".equals(m_Image.getSizeMode()))
	    {
	        // The smaller factor keeps the aspect ratio and fits the image inside the box.
	        // Example: a 200x100 image in a 2000x2000 box (100x100 pixels) gives zoomX 0.5 and
	        // zoomY 1.0, so zoom is 0.5. The image becomes 100x50 pixels, or 2000x1000 on the
	        // slide, and is then aligned.
	        double zoomX = (width/20d)/actualImage.getWidth();
	        double zoomY = (height/20d)/actualImage.getHeight();
	        double zoom = Math.min(zoomX, zoomY);
	        Dimension imSz = new Dimension((int)(actualImage.getWidth()*zoom), (int)(actualImage.getHeight()*zoom));
	        Point	 pt = Alignment.getTopLeft(imSz, new Dimension(width/20, height/20), align);
	        rect = new Rectangle(xoff + left + pt.x*20, yoff + top + pt.y*20, imSz.width*20, imSz.height*20);
	    }
		if(rect != null)
		{
			// Reuse needs an unmodified bitmap plus a location from an earlier write.
			if(cacheable && imageInfo.location != null)
			{
				// this image has already been output
				m_Slide.addImage(rect, imageInfo.location);
			}
			else
			{
				// The returned location is what later renders of the same cached picture point to.
				String location = m_Slide.addImage(rect, actualImage);
				if(cacheable)
				{
					// remember it for reuse
					imageInfo.location = location;
				}
			}
		}
	}

	private final PPTRenderer m_Renderer;
	private final Slide m_Slide;
	private final Image m_Image;

	private static final Logger m_Log = Logger.getLogger(ImageRenderer.class);
}

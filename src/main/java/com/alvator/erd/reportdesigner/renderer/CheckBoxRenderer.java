/*
 * Draws a checkbox element in the report designer as its on-image, loaded once and cached on the
 * element. drawContent calls loadImage only when no image is cached and no earlier load failed,
 * then places the image inside the element's rectangle by its horizontal and vertical alignment.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.graphics.GRectangle;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.util.ImageLoader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class CheckBoxRenderer extends UiElementRenderer
{
	/**
	 * Draws a checkbox onto the design device.
	 * 
	 * @param cxt the context of this render operation
	 * @param e the element being drawn
	 * @param grc associated graphical property information
	 */
	public void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
	{
		CheckBox cbox = (CheckBox)e;
		Rectangle rc = grc.getChildRect();
        Image image = cbox.getImage();
        // The load-error flag stops a failed load from being retried on every repaint.
        if (image == null && !cbox.isLoadError())
        {
        	loadImage(cbox);
        	image = cbox.getImage();
        }

        if (image != null)
        {
        	Graphics2D g = cxt.getGraphics();

        	int iw = image.getWidth(null);
        	int ih = image.getHeight(null);
    		// Image pixels are multiplied by 20 to match the element's coordinate units.
    		Dimension imageSize = new Dimension(iw * 20, ih * 20);
    		int align = Alignment.getAlignmentId(cbox.getHorizontalAlign() , cbox.getVerticalAlign());

    		// Retrieve the XY relative to the top left of our parent (us)
    		Point pt = Alignment.getTopLeft(imageSize, rc, align);
    		g.drawImage(image, pt.x, pt.y, imageSize.width, imageSize.height, null);
        }
    }

	public void loadImage(CheckBox cbox)
	{
        Image oldImage = cbox.getImage();
		ControlSource src = cbox.getOnImage();
		String type = src.getType();

		// Only a URL source yields an image; any other source type clears the image and marks a
		// load error.
		if ("URL".equals(type))
		{
			IResourceProvider rp = cbox.getResourceProvider();
	        Image newImage = ImageLoader.getImage(rp, src.getURL());
	        // The old image is flushed only when it is replaced by a different object, so an image
	        // returned again by the loader stays usable.
	        if (oldImage != null && oldImage != newImage)
	        	oldImage.flush();
	        cbox.setImage(newImage);
	        // A null result from the loader is recorded as a load error, so drawContent draws
	        // nothing and does not retry.
	        cbox.setLoadError(newImage == null);
		}
		else
		{
	        if (oldImage != null)
	        	oldImage.flush();
	        cbox.setImage(null);
	        cbox.setLoadError(true);
		}
    }

	protected boolean hasPaddedClip()
	{
		return true;
	}
}

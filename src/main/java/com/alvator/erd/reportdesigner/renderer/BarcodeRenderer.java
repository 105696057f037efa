package com.alvator.erd.reportdesigner.renderer;

import com.alvator.barcode.BasicBarcodeRenderer;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.RawElement;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This renderer draws a barcode element onto the design device.
 * 
 * @see com.alvator.report2.raw.model.Barcode
 */
public class BarcodeRenderer extends UiElementRenderer
{
	/**
	 * Draws a barcode onto the design device.
	 * 
	 * @param cxt the context of this render operation
	 * @param e the element being drawn
	 * @param grc associated graphical property information
	 */
	protected void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
	{
		Barcode barcode = (Barcode)e;
		Rectangle rc = grc.getChildRect();

		// A zero or negative width or height draws nothing and builds no image.
		if (rc.width > 0 && rc.height > 0)
		{
			// Make sure our image is present
			Image image = barcode.getImage();
			String bkColor = barcode.getBackgroundColor();
			// A changed background colour forces regeneration, including a colour that was set and
			// is now cleared.
			if (bkColor == null ? m_OldBackgroundColor != null : !bkColor.equals(m_OldBackgroundColor))
				image = null;
			else
			{
				// Force regeneration if the size has changed
				if (rc.getHeight() != m_OldHeight || rc.getWidth() != m_OldWidth)
					image = null;
			}

			if (image == null)
			{
				// Force barcode to use screen resolution
				Barcode barcodeCopy = barcode.deepCopy();
				// The copy is rendered at 72, so the element keeps its own resolution for output.
				barcodeCopy.setImageResolution(72);

				BasicBarcodeRenderer r = new BasicBarcodeRenderer();
				r.render(barcodeCopy, getText(barcode));
				image = barcodeCopy.getImage();
				// Only the generated image is stored on the element; its own resolution setting
				// stays unchanged.
				barcode.setImage(image); // Keep it around for the next repaint

				m_OldWidth = rc.getWidth();
				m_OldHeight = rc.getHeight();
				m_OldBackgroundColor = barcode.getBackgroundColor();
			}

			if (image != null)
			{
				Graphics2D g = cxt.getGraphics();

				int iw = image.getWidth(null);
				int ih = image.getHeight(null);
				// Each image pixel spans 20 design units. A 100x40 image covers 2000x800 and is
				// centred in rc.
				Dimension imageSize = new Dimension(iw * 20, ih * 20);
				int align = Alignment.CENTER.ID;

				// Retrieve the XY relative to the top left of our parent (us)
				Point pt = Alignment.getTopLeft(imageSize, rc, align);
				double resolution = barcode.getImageResolution();
				g.drawImage(image, pt.x, pt.y, imageSize.width, imageSize.height, null);
			}
		}
	}

	public String getText(Barcode barcode)
	{
		// Design time has no real data, so the barcode is encoded from sample data.
		return BasicBarcodeRenderer.getSampleData(barcode);
	}

	/**
	 * @return true if a curved clip must be used.
	 */
	protected boolean hasCurvedClip()
	{
		return true;
	}

	private double m_OldWidth;
	private double m_OldHeight;
	private String m_OldBackgroundColor;
}

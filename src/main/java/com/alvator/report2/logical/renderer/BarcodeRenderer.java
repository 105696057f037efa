/*
 * Turns a visible barcode element into a logical image placed inside a rectangle built from the
 * element, and adds that rectangle to the render context. The value to encode comes from the
 * element's control source and is drawn onto the barcode by the barcode library renderer. The
 * resulting AWT image is then read back from the element.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.barcode.BasicBarcodeRenderer;
import com.alvator.report2.RenderException;
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.Image;

public class BarcodeRenderer extends BasicLogicalRenderer
{
    public void render(LogicalRenderContext cxt, RawModelElement element)
        throws RenderException
    {
        Barcode barcode = (Barcode) element;
        if (barcode.isVisible())
        {  
            BasicBarcodeRenderer renderer = new BasicBarcodeRenderer();
            renderer.render(barcode, getValue(cxt, barcode));
            Image imageAWT = barcode.getImage();
            // If rendering produced no image, nothing is added, not even the rectangle.
            if (imageAWT != null)
            {
                com.alvator.report2.logical.model.Image image = new com.alvator.report2.logical.model.Image();
                image.setImage(imageAWT);
                insetBorder(barcode, image);
                Rectangle rect = buildRect(barcode);
                rect.setCurvedClip(true);
                rect.setPaddedClip(true);
                image.setRaw(barcode);
                // The counter is static, so picture names are numbered across all barcode
                // renderers, for example Barcode_1, then Barcode_2.
                image.setPicture("Barcode_" + m_ImageId ++);
                // Above 72 the image is scaled to the box (Zoom); at 72 or less it is clipped
                // instead. So a resolution of 150 gives Zoom, and 72 gives Clip.
                if (barcode.getImageResolution() > 72)
                    image.setSizeMode("Zoom");
                else
                    image.setSizeMode("Clip");
                image.setHorizontalAlign(Alignment.CENTER.NAME);
                image.setVerticalAlign(Alignment.CENTER.NAME);
                rect.addLogicalElement(image);
                cxt.addElement(rect);
            }
        }
    }

	protected String getValue(LogicalRenderContext cxt, Barcode barcode)
	{
        Object value = ControlSourceProcessor.getData(barcode.getControlSource());
        // A non-null value is turned into text, so 42 becomes "42"; null is returned as null.
        if (value != null)
          return String.valueOf(value);
        else
          return (String) value;
	}
	
	protected org.apache.log4j.Logger getLog()
	{
		return m_Logger;
	}
	
	// ---------------------------------- Member Variable -------------------------------
	private static int m_ImageId = 1;
    public static org.apache.log4j.Logger m_Logger = org.apache.log4j.Logger.getLogger(BarcodeRenderer.class);
}

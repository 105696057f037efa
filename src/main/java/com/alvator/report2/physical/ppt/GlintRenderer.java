/*
 * Draws a Glint onto a slide as a raster image. The constructor does all the work: it gets a
 * bitmap from ImageUtil at the glint's image resolution and places it at the glint's bounds,
 * shifted by the renderer's current offsets.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.opc.ppt.Slide;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.physical.xls.ImageUtil;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class GlintRenderer
{
	public GlintRenderer(PPTRenderer renderer, Slide s, Glint glint) throws IOException
	{
		m_Renderer = renderer;
		m_Slide = s;
		m_Glint = glint;
		
		int imageResolution = glint.getImageResolution();
		// A resolution of zero or less skips the glint, and nothing is added to the slide.
		if(imageResolution > 0)
		{
			BufferedImage image = ImageUtil.getImage(m_Glint, imageResolution);
	
			int xoff = m_Renderer.getXOffset();
			int yoff = m_Renderer.getYOffset();
	
			int left   = m_Glint.getLeft();
			int top    = m_Glint.getTop();
			int width  = m_Glint.getWidth();
			int height = m_Glint.getHeight();
	
			Rectangle rect = new Rectangle(xoff + left, yoff + top, width, height);
			m_Slide.addImage(rect, image);
		}
	}
	private final PPTRenderer m_Renderer;
	private final Slide m_Slide;
	private final Glint m_Glint;
}

/*
 * Turns report graphics into BufferedImages: clip crops an image to a box using alignment bits,
 * and the two getImage overloads render a Glint byte stream or an SVG document at the model size
 * divided by 20, so a 2000 by 1000 element becomes a 100 by 50 image.
 */
package com.alvator.report2.html;

import com.alvator.glint.GlintInput;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.svg.SVGToImage;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ImageUtil {

	/**
	 * Returns im itself when it already fits, otherwise crops only the overflowing axis and keeps
	 * the other at full size from 0. A 300x100 image in a 200x150 box with both centre bits set
	 * gives startX 50, startY 0 and a 200x100 result.
	 */
	public static BufferedImage clip(BufferedImage im, Dimension sz, int alignment) {
		 
		int imw = im.getWidth();
		int imh = im.getHeight();
		if (imw <= sz.width && imh <= sz.height) {
			return im;
		}
		 
		int startX = 0;
		int startY = 0;
		 
		// alignment flags: 2 = centre horizontally, 4 = right, 0x10 = centre vertically, 0x20 = bottom
		if ((alignment & Alignment.CENTER_ID) != 0) {
			startX = Math.max(0, imw - sz.width) / 2;
		}
		else if ((alignment & Alignment.RIGHT_ID) != 0) {
			startX = Math.max(0, imw - sz.width);
		}
		if ((alignment & Alignment.VCENTER_ID) != 0) {
			startY = Math.max(0, imh - sz.height) / 2;
		}
		else if ((alignment & Alignment.BOTTOM_ID) != 0) {
			startY = Math.max(0, imh - sz.height);
		}
		 
		int retW = Math.min(imw, sz.width);
		int retH = Math.min(imh, sz.height);
		 
		return im.getSubimage(startX, startY, retW, retH);
	}
	
	
	/**
	 * Replays the Glint bytes through a GlintGraphics2D that wraps the image's antialiased
	 * graphics. The graphics is disposed on both paths, and a read failure is logged and returns
	 * null.
	 */
	public static BufferedImage getImage(Glint glint) {
		 
		BufferedImage im = new BufferedImage(glint.getWidth() / 20, glint.getHeight() / 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = (Graphics2D) im.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		GlintGraphics2D out = new GlintGraphics2D(g2);
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(glint.getByteArray().getBytes());
			GlintInput.read(bais, true, out);
			g2.dispose();
			return im;
		}
		catch (IOException ex) {
			m_Log.error("Glint Render error: " + ex);
			g2.dispose();
			return null;
		}
	}

	
	public static BufferedImage getImage(SVG svg) {
		 
		return SVGToImage.convert(svg.getDocument(), new Dimension(svg.getWidth() / 20, svg.getHeight() / 20));
	}
	 
	private static final Logger m_Log = Logger.getLogger(ImageUtil.class);

}

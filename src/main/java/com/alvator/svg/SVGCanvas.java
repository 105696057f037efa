package com.alvator.svg;

import java.awt.Dimension;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGUserAgent;

/**
 * An SVG canvas
 */
public class SVGCanvas extends JSVGCanvas
{
	/**
	 * SVG canvas
	 * @param ua User agent
	 */
	public SVGCanvas(SVGUserAgent ua)
	{
		// true enables event handling, false disables text selection.
		super(ua, true, false);
	}
	
	/**
	 * Sets the preferred size and revalidates the enclosing container
	 */
	public void setMySize(Dimension d)
	{
		setPreferredSize(d);
		invalidate();
		// Expects the canvas to sit at least two containers deep and throws NullPointerException
		// if it does not.
		getParent().getParent().validate();
	}
}

package com.alvator.perspective.view;

import java.awt.image.BufferedImage;

/**
 * <P>
 * This interface represents an object that can support the operations that may be performed
 * on an image-aware component, eg., copyToClipboard.
 */
public interface IImageView {
	/**
	 * Returns the image that the copy-to-clipboard action places on the clipboard. It is called
	 * each time that action runs.
	 */
	public BufferedImage getImage ();
}

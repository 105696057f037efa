/*
 * Declares what a callback's render method can draw from and report back to: the element's size
 * and bound value, placeholder substitution and evaluation, data and parameters, a glint drawing
 * surface, and outlets for a new height, an image or extra logical output.
 */
package com.alvator.report2.logical.callback;

import com.alvator.data2.Data;
import com.alvator.data2.DataTable;
import com.alvator.glint.IGlint;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.v2.repository.FileObject;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.util.Properties;

public interface CallbackContext
{
	public abstract String getControlSource();

	public abstract boolean showAsImage();

	public abstract Dimension getSize();

	/**
	 * HTMLCallback reports a shrunk height here in the same units as getSize, which callbacks
	 * divide by 20 to get pixels.
	 */
	public abstract void setHeight(int newHeight);

	public abstract boolean isPreview();

	public abstract String substitute(String str, String start, String end);

	public abstract IFontMeasurer getFontMeasurer(Font font);

	public abstract Object evaluate(String src, String name);

	public abstract String getParameter(String name);

	public abstract Data getData();

	public abstract DataTable getDataTable(String name,
		Properties overrides);

	public abstract Object getDataValue();

	public abstract IGlint getGlint();

	public abstract void setImage(BufferedImage im);

	public abstract void addOutput(LogicalElement e);

	public abstract FileObject getFile(String path)
		throws FileNotFoundException;
}

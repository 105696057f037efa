package com.alvator.ensemble.cube;

import java.awt.Color;
import java.awt.Font;

/**
 * The look of one header of a cube view: its font, the two colors its levels are shaded between,
 * the background of the measure labels and the height of a line.
 */
public interface IStyleCallback {

	public Font getFont();

	public Color getFontColor();

	/** The shade of the outermost level. */
	public Color getColor1();

	/** The shade of the innermost level. */
	public Color getColor2();

	public Color getMeasureBackground();

	public int getLineHeight();
}

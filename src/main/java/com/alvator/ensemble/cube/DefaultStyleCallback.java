package com.alvator.ensemble.cube;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * The default header look: the look and feel's label font in black, shaded from a light steel
 * blue to a pale blue, with white measure labels.
 */
public class DefaultStyleCallback implements IStyleCallback {

	public static final Color COLOR_1 = new Color(176, 196, 222);
	public static final Color COLOR_2 = new Color(235, 242, 250);
	public static final int DEFAULT_LABEL_HEIGHT = 20;

	public DefaultStyleCallback() {
	}

	@Override
	public Font getFont() {
		Font f = UIManager.getFont("Label.font");
		return (f != null) ? f : new Font(Font.DIALOG, Font.PLAIN, 12);
	}

	@Override
	public Color getFontColor() {
		return Color.BLACK;
	}

	@Override
	public Color getColor1() {
		return COLOR_1;
	}

	@Override
	public Color getColor2() {
		return COLOR_2;
	}

	@Override
	public Color getMeasureBackground() {
		return Color.WHITE;
	}

	@Override
	public int getLineHeight() {
		return DEFAULT_LABEL_HEIGHT;
	}
}

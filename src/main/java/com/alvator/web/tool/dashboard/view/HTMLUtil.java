/*
 * Converts a perspective Font into CSS properties on a Style, in three variants for body text,
 * headers and selected rows. The variants differ only in which Font colors they read and in the
 * defaults used for them. The selection variant appends " !important" to both colors, so they win
 * over conflicting rules that are not marked important.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.perspective.model.Font;
import com.alvator.util.StringUtil;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.PMLUtil;

public class HTMLUtil {

	public static void setStyle(Style style, Font font) {
		setStyle(style, "color", CellRenderer.htmlColor(font.getForeground(), "Black"));
		setStyle(style, "background-color", CellRenderer.htmlColor(font.getBackground(), "White"));
		// Falls back to SansSerif when the mapped font name is empty.
		setStyle(style, "font-family", PMLUtil.fontName(font.getName()), "SansSerif");
		// The float cast keeps the fraction: size 250 gives "12.5px", and size 240 gives "12.0px".
		setStyle(style, "font-size", String.valueOf((float) font.getSize() / 20) + "px");
		setStyle(style, "font-weight", font.isBold() ? "bold" : "normal");
		setStyle(style, "font-style", font.isItalic() ? "italic" : "normal");
	}

	public static void setHeaderStyle(Style style, Font font) {
		setStyle(style, "color", CellRenderer.htmlColor(font.getForeground(), "Black"));
		setStyle(style, "background-color", CellRenderer.htmlColor(font.getBackground(), "PeachPuff"));
		setStyle(style, "font-family", PMLUtil.fontName(font.getName()), "SansSerif");
		setStyle(style, "font-size", String.valueOf((float) font.getSize() / 20) + "px");
		setStyle(style, "font-weight", font.isBold() ? "bold" : "normal");
		setStyle(style, "font-style", font.isItalic() ? "italic" : "normal");
	}

	public static void setSelectionStyle(Style style, Font font) {
		// " !important" is appended even when htmlColor returns the default.
		setStyle(style, "color", CellRenderer.htmlColor(font.getSelectionForeground(), "Black") + " !important");
		setStyle(style, "background-color", CellRenderer.htmlColor(font.getSelectionBackground(), "rgb(184,207,229)") + " !important");
		setStyle(style, "font-family", PMLUtil.fontName(font.getName()), "SansSerif");
		setStyle(style, "font-size", String.valueOf((float) font.getSize() / 20) + "px");
		setStyle(style, "font-weight", font.isBold() ? "bold" : "normal");
		setStyle(style, "font-style", font.isItalic() ? "italic" : "normal");
	}

	/**
	 * Substitutes defaultValue only when value is empty; the private three-argument form adds its
	 * value unchanged, so color defaults come from CellRenderer.htmlColor instead.
	 */
	public static void setStyle(Style s, String name, String value, String defaultValue) {
		s.add(name, StringUtil.notEmpty(value) ? value : defaultValue);
	}

	private static void setStyle(Style s, String name, String value) {
		s.add(name, value);
	}
}

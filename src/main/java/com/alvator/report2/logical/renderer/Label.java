/*
 * Builds a small label made of a Rectangle that holds an optional Text and an optional icon Image.
 * setText and setImage create the children. layout must then run to add them to the rectangle,
 * size it to content plus padding and borders, and place them. After layout, setLeft, setTop and
 * setWidth move or resize the children along with the rectangle. Font setters act only once text
 * exists, and setText resets the font, so styling must come after setText.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.StandardColor;

import java.awt.Color;

public class Label {

	public Label() {
	}

	// Rounds up to a whole pixel (20 units per pixel)
	public static int pixelRound(double value) {
		// Example: 250 becomes 12.5, rounds up to 13 and returns 260, while 240 stays 240.
		double pixels = value / 20.0;
		pixels = Math.ceil(pixels);
		return ((int)pixels) * 20;
	}

	public Rectangle getRectangle() {
		return m_Rectangle;
	}

	/**
	 * Attaches the raw element to the rectangle and to whichever children exist, and returns the
	 * rectangle as the label's single logical element.
	 */
	public LogicalElement getLogicalElement(RawModelElement raw) {
		m_Rectangle.setRaw(raw);
		if (m_Text != null) {
			m_Text.setRaw(raw);
		}
		if (m_Image != null) {
			m_Image.setRaw(raw);
		}
		return m_Rectangle;
	}

	/**
	 * Unlike setLeft, children get an absolute top, the new top plus the rectangle's top margin,
	 * rather than a shift by the difference.
	 */
	public void setTop(int top) {
		m_Rectangle.setTop(top);
		int childTop = m_Rectangle.getTopMargin();
		if (m_Text != null) {
			m_Text.setTop(top + childTop);
		}
		if (m_Image != null) {
			m_Image.setTop(top + childTop);
		}
	}

	public int getHeight() {
		return m_Rectangle.getHeight();
	}

	public int getWidth() {
		return m_Rectangle.getWidth();
	}

	/**
	 * Children move by the same difference, which keeps their offsets. Example: rectangle 100 to
	 * 300 moves text at 140 to 340.
	 */
	public void setLeft(int left) {
		int old = m_Rectangle.getLeft();
		int diff = left - old;
		m_Rectangle.setLeft(left);
		if (m_Text != null) {
			m_Text.setLeft(m_Text.getLeft() + diff);
		}
		if (m_Image != null) {
			m_Image.setLeft(m_Image.getLeft() + diff);
		}
	}

	public int getLeft() {
		return m_Rectangle.getLeft();
	}

	public void setBackgroundColor(String name) {
		m_Rectangle.setBackgroundColor(name);
	}

	public void setBackgroundColor(Color color) {
		m_Rectangle.setBackgroundColor(StandardColor.getColorName(color));
	}

	public void setFontColor(String name) {
		if (m_Text != null) {
			m_Text.setFontColor(name);
		}
	}

	public void setFontColor(Color color) {
		if (m_Text != null) {
			m_Text.setFontColor(StandardColor.getColorName(color));
		}
	}

	public void setFontName(String name) {
		if (m_Text != null) {
			m_Text.setFontName(name);
		}
	}

	public void setFontBold(boolean bold) {
		if (m_Text != null) {
			m_Text.setFontBold(bold);
		}
	}

	public void setFontItalic(boolean italic) {
		if (m_Text != null) {
			m_Text.setFontItalic(italic);
		}
	}

	public void setFontSize(int sz) {
		if (m_Text != null) {
			m_Text.setFontSize(sz);
		}
	}

	public void setFontUnderline(boolean underline) {
		if (m_Text != null) {
			m_Text.setFontUnderline(underline);
		}
	}

	public void setFontStrikethrough(boolean strikethrough) {
		if (m_Text != null) {
			m_Text.setFontStrikethrough(strikethrough);
		}
	}

	/**
	 * Replaces any earlier text. The width is rounded up to a whole pixel, and the height and
	 * ascent are truncated to int. Font name, size and colour are reset to fixed defaults, so
	 * earlier font calls are lost.
	 */
	public void setText(IFontMeasurer fm, String txt, String align) {
		m_Text = new Text();
		m_Text.setText(txt);
		m_Text.setWidth(pixelRound(fm.getWidth(txt)));
		m_Text.setHeight((int)fm.getHeight());
		m_Text.setAscent((int)fm.getAscent());
		m_Text.setFontName("SansSerif");
		m_Text.setFontSize(12);
		m_Text.setFontColor("Black");
		m_Text.setTextAlign(align);
	}

	/**
	 * The icon is a fixed 320 units square, 16 pixels, zoomed to fit. The alignment is kept for
	 * layout and setWidth.
	 */
	public void setImage(String iconName, String align) {
		m_Image = new Image();
		m_Image.setPicture(iconName);
		m_Image.setSizeMode("Zoom");
		m_Image.setWidth(320);
		m_Image.setHeight(320);
		m_IconAlignment = align;
	}

	/**
	 * Content width is the sum of the text and icon widths, and content height is the taller of
	 * the two. Border width counts only when the style isn't "None", and only on enabled sides.
	 * Example: text 1000x300, icon 320x320, padding 40, border 20 on all sides gives margins 60,
	 * so the rectangle is 1440x440.
	 */
	public void layout() {
		int width = 0;
		int height = 0;
		if (m_Text != null) {
			m_Rectangle.addLogicalElement(m_Text);
			width += m_Text.getWidth();
			height = Math.max(height, m_Text.getHeight());
		}
		if (m_Image != null) {
			m_Rectangle.addLogicalElement(m_Image);
			width += m_Image.getWidth();
			height = Math.max(height, m_Image.getHeight());
		}
		int borderWidth = m_Rectangle.getBorderWidth();
		if ("None".equals(m_Rectangle.getBorderStyle())) {
			borderWidth = 0;
		}
		int leftMargin = m_Rectangle.getPaddingLeft();
		int rightMargin = m_Rectangle.getPaddingRight();
		int topMargin = m_Rectangle.getPaddingTop();
		int bottomMargin = m_Rectangle.getPaddingBottom();
		if (borderWidth > 0) {
			if (m_Rectangle.isBorderLeft()) {
				leftMargin += borderWidth;
			}
			if (m_Rectangle.isBorderRight()) {
				rightMargin += borderWidth;
			}
			if (m_Rectangle.isBorderTop()) {
				topMargin += borderWidth;
			}
			if (m_Rectangle.isBorderBottom()) {
				bottomMargin += borderWidth;
			}
		}
		width += leftMargin + rightMargin;
		height += topMargin + bottomMargin;
		m_Rectangle.setWidth(width);
		m_Rectangle.setHeight(height);
		if (m_Image != null) {
			m_Image.setTop(topMargin);
			if (m_Text != null) {
				m_Text.setTop(topMargin);
				// With both children, "Left" puts the icon before the text. Any other value,
				// including null, puts it after the text.
				if ("Left".equals(m_IconAlignment)) {
					m_Image.setLeft(leftMargin);
					m_Text.setLeft(leftMargin + m_Image.getWidth());
				} else {
					m_Text.setLeft(leftMargin);
					m_Image.setLeft(leftMargin + m_Text.getWidth());
				}
			} else {
				// An icon on its own is pinned to the inner right edge only for "Right"; otherwise
				// layout does not set its left.
				if ("Right".equals(m_IconAlignment)) {
					m_Image.setLeft(width - rightMargin - m_Image.getWidth());
				}
			}
		} else if (m_Text != null) {
			m_Text.setTop(topMargin);
			m_Text.setLeft(leftMargin);
		}
	}

	/**
	 * The whole width difference goes to the text. Example: widening 1440 to 2000 adds 560, so
	 * text 1000 becomes 1560.
	 */
	public void setWidth(int width) {
		int old = m_Rectangle.getWidth();
		int diff = width - old;
		m_Rectangle.setWidth(width);
		if (m_Text != null) {
			m_Text.setWidth(m_Text.getWidth() + diff);
		}
		// Extra width goes to the text, and an icon placed after the text or at the right edge
		// moves by the same amount so it stays there.
		if (m_Image != null && ("Right".equals(m_IconAlignment)
				|| (m_Text != null && !"Left".equals(m_IconAlignment)))) {
			m_Image.setLeft(m_Image.getLeft() + diff);
		}
	}

	/**
	 * Only the rectangle's height changes; the children keep their own heights and tops.
	 */
	public void setHeight(int height) {
		m_Rectangle.setHeight(height);
	}

	private Rectangle m_Rectangle = new Rectangle();
	private Text m_Text;
	private Image m_Image;
	/**
	 * Null until setImage is called; read by layout and setWidth.
	 */
	private String m_IconAlignment;
}

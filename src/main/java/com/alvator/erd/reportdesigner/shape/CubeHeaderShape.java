/*
 * Renders a non-interactive header cell of a cube table, either the row or the column header,
 * chosen by the model's tag name. layout measures the title in the model's font and sets the
 * stored rectangle's size. The owning cube table then positions the cell through setRect, and draw
 * paints an optional corner-to-corner gradient, the padded and bordered box, and the title. Model
 * coordinates are twenty times the font's unit: font sizes are divided by 20, text metrics are
 * multiplied by 20, and text is drawn under a temporary 20x scale.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.Icon;

public class CubeHeaderShape
	extends UiModelElementShape {

	//----- UiModelElementShape Implementation Methods -----%<-----

	@Override
	public boolean isInteractive() {
		return false;
	}

	@Override
	public String getName() {
		// An unknown tag name yields an empty string rather than null, while getIcon below yields
		// null for the same case.
		String tag = getModel().getTagName();
		if ("cube-row".equals(tag)) {
			return I18N.ERD.getString("Shape.CubeRowHeader");
		} else if ("cube-column".equals(tag)) {
			return I18N.ERD.getString("Shape.CubeColumnHeader");
		}
		return "";
	}

	@Override
	public Icon getIcon() {
		String tag = getModel().getTagName();
		if ("cube-row".equals(tag)) {
			return ROW_ICON;
		} else if ("cube-column".equals(tag)) {
			return COLUMN_ICON;
		}
		return null;
	}

	public void getChildRect(Rectangle rc) {
		// no children: same as own rectangle
		getRect(rc);
	}

    @Override
	public void sizeToFitChildren() {
		// ignore
	}

	@Override
	public Rectangle getRect() {
		// Returns the live rectangle, not a copy, so layout and the owning table change it in
		// place.
		return m_Rectangle;
	}

	@Override
	public void getRect(Rectangle rc) {
		rc.x = m_Rectangle.x;
		rc.y = m_Rectangle.y;
		rc.width = m_Rectangle.width;
		rc.height = m_Rectangle.height;
	}

	@Override
	public void setRect(Rectangle rc) {
		// Keeps the passed rectangle object itself, so later changes the caller makes to it move
		// or resize this shape too.
		m_Rectangle = rc;
	}

	public void layout(Graphics2D g) {
		CubeHeader h = (CubeHeader) m_Model;
		String name = h.getTitle();
		int attr = 0;
		if (h.isFontBold()) attr |= Font.BOLD;
		if (h.isFontItalic()) attr |= Font.ITALIC;
		// The integer constructor truncates the size, and deriveFont with a float keeps the
		// fraction; e.g. 210 gives 10.5 rather than 10.
		Font f = new Font(h.getFontName(), attr, h.getFontSize() / 20);
		f = f.deriveFont(h.getFontSize() / 20f);
		FontMetrics fm = g.getFontMetrics(f);
		// Pixel metrics are scaled back up by 20, so a 50-pixel title with margins of 40 and 40
		// and the fixed 80 extra gives 1000 + 40 + 40 + 80 = 1160. Only width and height change
		// here; x and y stay where the table put them.
		m_Rectangle.width = fm.stringWidth(name) * 20 +
				h.getLeftMargin() + h.getRightMargin() + 80;
		m_Rectangle.height = fm.getHeight() * 20 +
			h.getTopMargin() + h.getBottomMargin();
	}

	@Override
	public void draw(Graphics2D g) {
		super.draw(g);

		CubeHeader h = (CubeHeader) m_Model;
		Paint paint = null;
		Rectangle rc = getRect();
		String topLeft = h.getBackgroundTopLeft();
		String bottomRight = h.getBackgroundBottomRight();
		Color tl = null;
		Color br = null;
		if (StringUtil.notEmpty(topLeft))
			tl = StandardColor.lookup(topLeft);
		if (StringUtil.notEmpty(bottomRight))
			br = StandardColor.lookup(bottomRight);

		// With only one corner colour set, the other becomes the same colour at zero alpha, so the
		// fill fades to transparent toward the unset corner; with neither set, no background is
		// painted.
		if (tl != null || br != null) {
			if (tl == null) {
				tl = new Color(br.getRed(), br.getGreen(), br.getBlue(), 0);
			} else if (br == null) {
				br = new Color(tl.getRed(), tl.getGreen(), tl.getBlue(), 0);
			}
			paint = new GradientPaint(
					rc.x, rc.y, tl, rc.x + rc.width, rc.y + rc.height, br);
			g.setPaint(paint);
			g.fill(rc);
		}

		// The box is drawn after the gradient, so its border lies on top of the fill.
		GRectangle grc = getGRectangle(h);
		grc.draw(g);

		String title = h.getTitle();
		if (StringUtil.notEmpty(title)) {
			// Text is placed in the padded inner area of the box rather than in the full
			// rectangle.
			rc = grc.getChildRect();
			int attr = 0;
			if (h.isFontBold()) attr |= Font.BOLD;
			if (h.isFontItalic()) attr |= Font.ITALIC;
			Font f = new Font(h.getFontName(), attr, h.getFontSize() / 20);
			f = f.deriveFont(h.getFontSize() / 20f);
			AttributedString as = new AttributedString(title);
			as.addAttribute(TextAttribute.FONT, f);
			if (h.isFontUnderline())
				as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			if (h.isFontStrikethrough())
				as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			as.addAttribute(TextAttribute.FOREGROUND, StandardColor.lookup(h.getFontColor()));
			TextLayout layout = new TextLayout(as.getIterator(), g.getFontRenderContext());
			float tw = (float) layout.getBounds().getWidth();
			String align = h.getTextAlign();
			// Positions are converted to font units by dividing by 20; any alignment other than
			// Right or Center, including null, leaves the text flush left.
			float x = rc.x / 20f;
			if ("Right".equals(align))
				x += (rc.width / 20f - tw);
			else if ("Center".equals(align))
				x += (rc.width / 20f - tw) / 2f;
			// The baseline centres the ascent vertically: a box at 400 with height 400 is 20 and
			// 20 after scaling, and with ascent 10 y = 20 + 20 - (20 - 10) / 2 = 35.
			float y = (rc.y / 20f + rc.height / 20f -
				(rc.height / 20f - layout.getAscent()) / 2f);
			// Drawing under a 20x scale maps font units back to model units, and the 0.05 scale
			// afterwards undoes it; leaving it out would make every later drawing on this
			// Graphics2D twenty times too large.
			g.scale(20d, 20d);
			layout.draw(g, x, y);
			g.scale(0.05, 0.05);
		}
	}

	@Override
	public boolean isHandleLocked(int id) {
		// Handles with ids below 5 are locked in addition to whatever the superclass locks.
		boolean ret = super.isHandleLocked(id);
		if (!ret) ret = id < 5;
		return ret;
	}

	//----- Internal Implementation Methods -----%<-----

	protected GRectangle getGRectangle(CubeHeader header) {
		// The box is rebuilt on every draw from the current rectangle and the model's styling.
		GRectangle grc = new GRectangle(m_Rectangle);
		grc.setPadding(
			header.getPaddingLeft(), header.getPaddingTop(), header.getPaddingRight(),
			header.getPaddingBottom());

		// With style NONE no border is set, so the border colour, width and side flags are
		// ignored.
		BorderStyle style = BorderStyle.get(header.getBorderStyle());
		if (style != BorderStyle.NONE) {
			Color color = StandardColor.lookup(header.getBorderColor());
			int width = header.getBorderWidth();
			int sides = getSides(header);
			grc.setBorder(style, width, color, sides);
		}

		return grc;
	}

	/**
	 * For example, left and bottom borders give 1 | 8 = 9.
	 */
	protected int getSides(CubeHeader header) {
		// bit flags: 1 left, 2 top, 4 right, 8 bottom
		int sides = 0;
		if (header.isBorderLeft())
			sides |= 1;
		if (header.isBorderTop())
			sides |= 2;
		if (header.isBorderRight())
			sides |= 4;
		if (header.isBorderBottom())
			sides |= 8;
		return sides;
	}

	//----- Fields -----%<-----

	private Rectangle m_Rectangle = new Rectangle(0, 0, 1000, 400);
	private Icon ROW_ICON = ERDIcons.CUBE_ROW_HEADER;
	private Icon COLUMN_ICON = ERDIcons.CUBE_COLUMN_HEADER;

}

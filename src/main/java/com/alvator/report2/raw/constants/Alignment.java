package com.alvator.report2.raw.constants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Horizontal and vertical alignments, combinable as bit flags, together with
 * helpers that position one rectangle within another.
 */
public final class Alignment {
	/**
	 * The six constants below are the only instances. Each ID is a distinct single bit, so one
	 * horizontal and one vertical ID can be OR-ed into a single int.
	 */
	private Alignment(String name, int id) {
		NAME = name;
		ID = id;
	}

	public static final Alignment LEFT = new Alignment("Left", 0x01);
	public static final Alignment CENTER = new Alignment("Center", 0x02);
	public static final Alignment RIGHT = new Alignment("Right", 0x04);

	public static final Alignment TOP = new Alignment("Top", 0x08);
	public static final Alignment VCENTER = new Alignment("VCenter", 0x10);
	public static final Alignment BOTTOM = new Alignment("Bottom", 0x20);

	/**
	 * Int copies of the constants' IDs for bit tests. They must stay equal to the values above.
	 */
	public static final int LEFT_ID = 0x01;
	public static final int CENTER_ID = 0x02;
	public static final int RIGHT_ID = 0x04;
	public static final int TOP_ID = 0x08;
	public static final int VCENTER_ID = 0x10;
	public static final int BOTTOM_ID = 0x20;

	public final int ID;
	public final String NAME;

	/**
	 * @param name
	 *            the name of the horizontal alignment
	 * @return the matching alignment. {@link #LEFT} if unmatched.
	 */
	public static Alignment getHorizontal(String name) {
		if (LEFT.NAME.equals(name))
			return LEFT;
		if (CENTER.NAME.equals(name))
			return CENTER;
		if (RIGHT.NAME.equals(name))
			return RIGHT;
		// default if anything else
		return LEFT;
	}

	/**
	 * @param name
	 *            the name of the vertical alignment
	 * @return the matching alignment. {@link #TOP} if unmatched.
	 */
	public static Alignment getVertical(String name) {
		if (TOP.NAME.equals(name))
			return TOP;
		// "Center" is accepted on the vertical axis too and maps to VCENTER, so one name serves
		// both axes.
		if (CENTER.NAME.equals(name))
			return VCENTER;
		if (VCENTER.NAME.equals(name))
			return VCENTER;
		if (BOTTOM.NAME.equals(name))
			return BOTTOM;
		// default if anything else
		return TOP;
	}

	/**
	 * Constructs alignment IDs from names.
	 * 
	 * @param h
	 *            the name of the horizontal alignment
	 * @param v
	 *            the name of the vertical alignment
	 * 
	 * @return a combined ID with both aligments set
	 */
	public static int getAlignmentId(String h, String v) {
		// Example: ("Right", "Bottom") gives 0x04 | 0x20 = 0x24. Unknown or null names give LEFT |
		// TOP = 0x09.
		return getHorizontal(h).ID | getVertical(v).ID;
	}

	/**
	 * Positions a rectangle of size <code>dim</code> inside
	 * <code>outer</code> according to <code>alignment</code>.
	 *
	 * @param outer
	 *            the outer rectangle
	 * @param dim
	 *            the size to position
	 * @param alignment
	 *            the alignment mode
	 */
	public static Rectangle positionRect(Rectangle outer, Dimension dim,
			int alignment) {
		Rectangle ret = new Rectangle(outer.x, outer.y, dim.width, dim.height);
		// CENTER is tested before RIGHT, so CENTER wins if both bits are set. LEFT or no
		// horizontal bit leaves x at outer.x. Example: outer.x 10, outer.width 100, dim.width 40
		// gives x = 10 - (40 - 100) / 2 = 40.
		if ((alignment & CENTER_ID) != 0)
			ret.x = outer.x - (dim.width - outer.width) / 2;
		else if ((alignment & RIGHT_ID) != 0)
			ret.x = outer.x + outer.width - dim.width;
		// If dim is taller than outer, the result starts above outer.y and extends past it.
		if ((alignment & VCENTER_ID) != 0)
			ret.y = outer.y - (dim.height - outer.height) / 2;
		else if ((alignment & BOTTOM_ID) != 0)
			ret.y = outer.y + outer.height - dim.height;
		return ret;
	}

	/**
	 * Positions a rectangle of size <code>w</code> x <code>h</code> inside
	 * <code>outer</code> according to <code>alignment</code>.
	 *
	 * @param outer
	 *            the outer rectangle
	 * @param alignment
	 *            the alignment mode
	 */
	public static Rectangle2D positionRect(Rectangle2D outer, double w,
			double h, int alignment) {
		double x = outer.getMinX();
		double y = outer.getMinY();
		// Same rules as the Rectangle version, but without integer truncation of the halves.
		if ((alignment & CENTER_ID) != 0)
			x = x - (w - outer.getWidth()) / 2.0;
		else if ((alignment & RIGHT_ID) != 0)
			x = x + outer.getWidth() - w;
		if ((alignment & VCENTER_ID) != 0)
			y = y - (h - outer.getHeight()) / 2.0;
		else if ((alignment & BOTTOM_ID) != 0)
			y = y + outer.getHeight() - h;
		return new Rectangle2D.Double(x, y, w, h);
	}

	/**
	 * Gets the top-left coordinates of <code>imSz</code> if positioned in
	 * <code>sz</code>, at position <code>alignment</code>
	 */
	public static Point getTopLeft(Dimension imSz, Dimension sz, int alignment) {
		// The point is relative to sz's own origin. It is negative on an axis where imSz is larger
		// than sz.
		int x = 0;
		int y = 0;
		if ((alignment & CENTER_ID) != 0)
			x = (sz.width - imSz.width) / 2;
		else if ((alignment & RIGHT_ID) != 0)
			x = sz.width - imSz.width;
		if ((alignment & VCENTER_ID) != 0)
			y = (sz.height - imSz.height) / 2;
		else if ((alignment & BOTTOM_ID) != 0)
			y = sz.height - imSz.height;
		return new Point(x, y);
	}

	/**
	 * Gets the top-left coordinates of <code>imSz</code> if positioned in
	 * <code>rc</code>, at position <code>alignment</code>
	 */
	public static Point getTopLeft(Dimension imSz, Rectangle rc, int alignment) {
		// Example: rc (5, 5, 100, 50), imSz 40x20, CENTER | BOTTOM gives x = 5 + 30 = 35 and y = 5
		// + 50 - 20 = 35.
		int x = rc.x;
		int y = rc.y;
		if ((alignment & CENTER_ID) != 0)
			x = rc.x + (rc.width - imSz.width) / 2;
		else if ((alignment & RIGHT_ID) != 0)
			x = rc.x + rc.width - imSz.width;
		if ((alignment & VCENTER_ID) != 0)
			y = rc.y + (rc.height - imSz.height) / 2;
		else if ((alignment & BOTTOM_ID) != 0)
			y = rc.y + rc.height - imSz.height;
		return new Point(x, y);
	}

	/**
	 * Clips <code>src</code> so that it fits within <code>dst</code>
	 * according to <code>alignment</code>. Where <code>src</code> is
	 * smaller than <code>dst</code>, <code>dst</code> is shifted instead.
	 * <p>
	 * Note that this <i>does not</i> adjust the data that is represented by
	 * <code>src</code> - that needs to be done by the caller.
	 * @param src
	 * @param dst
	 * @param alignment
	 */
	public static void clipImageRect(Rectangle src, Rectangle dst, int alignment) {
		// Both rectangles are changed in place. LEFT takes precedence over CENTER. RIGHT is
		// checked in a separate if, so it also runs after either of them.
		if ((alignment & LEFT_ID) != 0)
			src.width = Math.min(src.width, dst.width);
		else if ((alignment & CENTER_ID) != 0) {
			// Example: src width 120, dst width 100 gives src.x = 10 and src.width = 100, the
			// middle slice. With src width 80, extrax is -20 and dst.x moves right by 10.
			int extrax = src.width - dst.width;
			if (extrax > 0) {
				// src.x is assigned, not added to, so any earlier src.x is replaced.
				src.x = extrax / 2;
				src.width = dst.width;
			} else if (extrax < 0)
				dst.x -= extrax / 2;
		}
		if ((alignment & RIGHT_ID) != 0) {
			int extrax = src.width - dst.width;
			if (extrax > 0) {
				src.x = extrax;
				src.width = dst.width;
			} else if (extrax < 0)
				dst.x -= extrax;
		}
		// Vertical checks form one else-if chain: TOP, then VCENTER, then BOTTOM.
		if ((alignment & TOP_ID) != 0)
			src.height = Math.min(src.height, dst.height);
		else if ((alignment & VCENTER_ID) != 0) {
			int extray = src.height - dst.height;
			if (extray > 0) {
				src.y = extray / 2;
				src.height = dst.height;
			} else if (extray < 0)
				dst.y -= extray / 2;
		} else if ((alignment & BOTTOM_ID) != 0) {
			int extray = src.height - dst.height;
			if (extray > 0) {
				src.y = extray;
				src.height = dst.height;
			} else if (extray < 0)
				dst.y -= extray;
		}
	}
}

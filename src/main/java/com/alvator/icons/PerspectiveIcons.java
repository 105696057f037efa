package com.alvator.icons;

import com.alvator.ui.ImageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The Class PerspectiveIcons.
 */
public class PerspectiveIcons
{
	/** The Constant BASE. */
	public static final String BASE = "com/alvator/icons/perspective/";
	
	/** The Constant PANEL_VERTICAL_SPLIT. */
	public static final Icon PANEL_VERTICAL_SPLIT = ImageManager.getIconResource(BASE + "vsplit.gif");

	/** The Constant PANEL_HORIZONTAL_SPLIT. */
	public static final Icon PANEL_HORIZONTAL_SPLIT = ImageManager.getIconResource(BASE + "hsplit.gif");

	/** The Constant PANEL_VIEW. */
	public static final Icon PANEL_VIEW = ImageManager.getIconResource(BASE + "view.gif");

	/** The Constant CUBE. */
	public static final Icon CUBE = ImageManager.getIconResource(BASE + "cube.gif");

	/** The Constant FORM. */
	public static final Icon FORM = ImageManager.getIconResource(BASE + "form.gif");

	/** The Constant TREE. */
	public static final Icon TREE = ImageManager.getIconResource(BASE + "tree.gif");

	/** The Constant GRID. */
	public static final Icon GRID = ImageManager.getIconResource(BASE + "grid.gif");

	/** The Constant IMAGE. */
	public static final Icon IMAGE = ImageManager.getIconResource(BASE + "image.gif");

	/** The Constant HTML. */
	public static final Icon HTML = ImageManager.getIconResource(BASE + "html.png");

	/** The Constant SWF. */
	public static final Icon SWF = ImageManager.getIconResource("com/alvator/icons/fileTypes/swf-file.png");

	/** The Constant SWF_CHART. */
	public static final Icon SWF_CHART = ImageManager.getIconResource("com/alvator/icons/chart/swf-chart-sm.png");

	/** The Constant P_SWF_CHART. */
	public static final Icon P_SWF_CHART = ImageManager.getIconResource("com/alvator/icons/chart/swf-chart-sm.png");

	/** The Constant P_CHART. */
	public static final Icon P_CHART = ImageManager.getIconResource(BASE + "p-chart.png");

	/** The Constant P_CUBE. */
	public static final Icon P_CUBE = ImageManager.getIconResource(BASE + "p-cube.png");

	/** The Constant P_GLINT. */
	public static final Icon P_GLINT = ImageManager.getIconResource(BASE + "p-glint.png");

	/** The Constant P_REPORT. */
	public static final Icon P_REPORT = ImageManager.getIconResource(BASE + "p-report.png");

	/** The Constant P_TABLE. */
	public static final Icon P_TABLE = ImageManager.getIconResource(BASE + "p-table.png");

	/** The Constant P_TREE. */
	public static final Icon P_TREE = ImageManager.getIconResource(BASE + "p-tree.png");


	/** The Constant SMALL_DELETE. */
	public static final Icon SMALL_DELETE = new SmallDeleteIcon();
	
	/** The Constant SMALL_DOTS. */
	public static final Icon SMALL_DOTS = new SmallDotsIcon();

	/**
	 * The Class SmallDeleteIcon.
	 */
	private static final class SmallDeleteIcon implements Icon
	{
		/* (non-Javadoc)
		 * @see javax.swing.Icon#getIconHeight()
		 */
		public int getIconHeight() { return 8; }

		/* (non-Javadoc)
		 * @see javax.swing.Icon#getIconWidth()
		 */
		public int getIconWidth() { return 8; }

		/* (non-Javadoc)
		 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
		 */
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			// Draws a red cross in the 8x8 box. Ends at offsets 1 and 7 leave a one-pixel margin,
			// so both diagonals stay inside the reported width and height.
			g.setColor(Color.red);
			g.drawLine(x + 1, y + 1, x + 7, y + 7);
			g.drawLine(x + 7, y + 1, x + 1, y + 7);
		}
	}

	/** The Class SmallDotsIcon. */
	private static final class SmallDotsIcon implements Icon
	{
		/* (non-Javadoc)
		 * @see javax.swing.Icon#getIconHeight()
		 */
		public int getIconHeight() { return 8; }

		/* (non-Javadoc)
		 * @see javax.swing.Icon#getIconWidth()
		 */
		public int getIconWidth() { return 8; }

		/* (non-Javadoc)
		 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
		 */
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			// Draws three dots, each two pixels wide, at x offsets 0-1, 3-4 and 6-7. One-pixel
			// gaps separate them, and the whole row fits the 8-pixel width. Rows 0-4 stay empty,
			// so the dots sit low like an ellipsis.
			g.setColor(Color.black);
			g.drawLine(x, y + 5, x + 1, y + 5);
			g.drawLine(x + 3, y + 5, x + 4, y + 5);
			g.drawLine(x + 6, y + 5, x + 7, y + 5);
			// A gray row directly under the black row at y+6 gives each dot a shaded lower half
			// while staying inside the 8-pixel height.
			g.setColor(Color.gray);
			g.drawLine(x, y + 6, x + 1, y + 6);
			g.drawLine(x + 3, y + 6, x + 4, y + 6);
			g.drawLine(x + 6, y + 6, x + 7, y + 6);
		}
	}
}

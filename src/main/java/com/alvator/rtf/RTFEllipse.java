package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

/**
 * The RTFEllipse class.
 * Use Word draw object to draw an ellipse:
 * <code>
 * \do\dobxpage\dobypage\dpellipse
 * </code>
 * Setters only store values; the RTF is produced when write is called.
 */
public class RTFEllipse extends RTFChunk {
	
	/**
	 * Create empty ellipse.
	 */
	public RTFEllipse () {
	}

	/**
	 * Set border line style.
	 * @param style e.g. "Solid" or "Dashes"
	 */
	public void setLineStyle (String style) {
		m_LineStyle = style;
	}

	/**
	 * Set border line color e.g. color.BLUE.
	 * @param color e.g. BLUE
	 */
	public void setLineColor (Color color) {
		m_LineColor = color;
	}

	/**
	 * Set line width.
	 * @param width e.g. 1
	 */
	public void setLineWidth (int width) {
		m_LineWidth = width;
	}

	/**
	 * Set fill color e.g. color.CYAN.
	 * @param color e.g. CYAN
	 */
	public void setFillColor (Color color) {
		m_FillColor = color;
	}

	/**
	 * Set position and size in twips.
	 * @param x the start coordinate
	 * @param y the start coordinate
	 * @param width the width of the ellipse in twips
	 * @param height the height of the ellipse in twips
	 */
	public void setBounds (int x, int y, int width, int height) {
		m_X = x;
		m_Y = y;
		m_Width = width;
		m_Height = height;
	}

	/**
	 * Write the RTF represented by the Chunk.
	 * @param out the RTF output
	 */
	public void write (RTFWriter out) throws IOException {

		// Nothing is written when neither a line colour nor a fill colour is set.
		if (m_LineColor != null || m_FillColor != null) {
			String lineStyle = null;
			if (m_LineColor == null) lineStyle = "dplinehollow";
			// Only "Solid", "Dashes" and "Dots" map to an RTF line-style word.
			else if ("Solid".equals (m_LineStyle)) lineStyle = "dplinesolid";
			else if ("Dashes".equals (m_LineStyle)) lineStyle = "dplinedash";
			else if ("Dots".equals (m_LineStyle)) lineStyle = "dplinedot";

			// The drawing object is wrapped in its own group, so its settings do not carry over to
			// later content.
			out.push();
			out.command ("*\\do");
			out.command ("dobxpage");
			out.command ("dobypage");
			out.command ("dpellipse");
			out.command ("dpx" + m_X);
			out.command ("dpy" + m_Y);
			out.command ("dpxsize" + m_Width);
			out.command ("dpysize" + m_Height);
			// The top-left and bottom-right corners are written as the two points of the bounding
			// box.
			out.command ("dpptx" + m_X);  
			out.command ("dppty" + m_Y);  
			out.command ("dpptx" + (m_X+m_Width));  
			out.command ("dppty" + (m_Y+m_Height));  
			out.command ("dplinew" + m_LineWidth);
			if (m_LineColor != null) {
				out.command ("dplinecor" + m_LineColor.getRed());
				out.command ("dplinecog" + m_LineColor.getGreen());
				out.command ("dplinecob" + m_LineColor.getBlue());
			}
			// The fill words are written only when a fill colour is set.
			if (m_FillColor != null) {
				out.command ("dpfillbgcr" + m_FillColor.getRed());
				out.command ("dpfillbgcg" + m_FillColor.getGreen());
				out.command ("dpfillbgcb" + m_FillColor.getBlue());
				out.command ("dpfillpat1");
			}
			if (lineStyle != null) out.command (lineStyle);
			out.pop();
		}
	}

	private String m_LineStyle;
	private int m_LineWidth;
	private Color m_LineColor;
	private Color m_FillColor;
	private int m_X;
	private int m_Y;
	private int m_Width;
	private int m_Height;

}

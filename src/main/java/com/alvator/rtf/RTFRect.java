package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

/**
 * Represents a rectangle drawn on the page.
 * This is meant for the drawing tools.
 */
public class RTFRect extends RTFChunk
{
    /**
     * Sets the style of the rectangle.
     * @param style One of Solid, Dashes or Dots.
     */
    public void setLineStyle(String style)
    {
        m_LineStyle = style;
    }

    /**
     * Sets the color of the rectangle. If <code>null</code> then no outline is drawn.
     * @param color Color to set.
     */
    public void setLineColor(Color color)
    {
        m_LineColor = color;
    }

    /**
     * Sets the width of the rectangle outline, in twips.
     * @param width Width of the outline in twips (1/1440 of an inch).
     */
    public void setLineWidth(int width)
    {
        m_LineWidth = width;
    }

    /**
     * Sets the fill color of the rectangle. If <code>null</code> then no fill is done.
     * @param color Color to set.
     */
    public void setFillColor(Color color)
    {
        m_FillColor = color;
    }

    /**
     * Sets the coordinates of the rectangle, in twips.
     * @param x Left position in twips.
     * @param y Top position in twips.
     * @param width Width of the rectangle in twips.
     * @param height Height of the rectangle in twips.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        m_X = x;
        m_Y = y;
        m_Width = width;
        m_Height = height;
    }

    /**
     * Sets the corner rounding radius.
     * @param radius Rounding radius, in twips (1/1440 of an inch).
     */
    public void setRoundingRadius(int radius)
    {
        m_RoundingRadius = radius;
    }

    /**
     * Writes this object to the RTF file.
     * @param out Where to send the data.
     * @exception IOException If anything fails.
     */
    @Override
    public void write(RTFWriter out)
        throws IOException
    {
        // The rectangle is written when there is an outline color or a fill color; with neither,
        // nothing is emitted.
        if ((m_LineColor != null) || (m_FillColor != null)) {
            String lineStyle = "dplinesolid";
            // Hollow is only the starting value; a Solid, Dashes or Dots style set below replaces it
            // even when there is no line color.
            if (m_LineColor == null) {
                lineStyle = "dplinehollow";
            }
            if ("Solid".equals(m_LineStyle)) {
                lineStyle = "dplinesolid";
            }
            else if ("Dashes".equals(m_LineStyle)) {
                lineStyle = "dplinedash";
            }
            else if ("Dots".equals(m_LineStyle)) {
                lineStyle = "dplinedot";
            }

/*
dpx indicates the x location of the drawing object
dpy indicates the y location of the drawing object
dpxsize indicates the x size of the drawing object
dpysize indicates the y size of the drawing object
dprect indicates the drawing object is a rectangle
 */

            out.push();

            out.command("*\\do");

            out.command("dobxpage");
            out.command("dobypage");

            out.command("dprect");

            // The bounds are written as given; a negative width or height is not normalised.
            out.command("dpx"+m_X);
            out.command("dpy"+m_Y);
            out.command("dpxsize"+m_Width);
            out.command("dpysize"+m_Height);
            // A zero radius means square corners, so the command is left out.
            if (m_RoundingRadius != 0) {
                out.command("dproundr"+m_RoundingRadius);
            }

            // The control points are opposite corners, top-left then bottom-right.
            out.command("dpptx"+m_X);
            out.command("dppty"+m_Y);

            out.command("dpptx"+(m_X+m_Width));
            out.command("dppty"+(m_Y+m_Height));

            out.command("dplinew"+m_LineWidth);

            if (m_LineColor != null) {
                out.command("dplinecor"+m_LineColor.getRed());
                out.command("dplinecog"+m_LineColor.getGreen());
                out.command("dplinecob"+m_LineColor.getBlue());
            }
            else {
                // With no line color, the outline takes the fill color, so it blends into the
                // fill.
                out.command("dplinecor"+m_FillColor.getRed());
                out.command("dplinecog"+m_FillColor.getGreen());
                out.command("dplinecob"+m_FillColor.getBlue());
            }

            if (m_FillColor != null) {
                out.command("dpfillbgcr"+m_FillColor.getRed());
                out.command("dpfillbgcg"+m_FillColor.getGreen());
                out.command("dpfillbgcb"+m_FillColor.getBlue());
                out.command("dpfillpat1");
            }

            out.command(lineStyle);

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
    private int m_RoundingRadius;
}

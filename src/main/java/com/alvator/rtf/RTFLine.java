package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

/**
 * Object to represent a line, both for a border and a drawing tool line.
 */
public class RTFLine extends RTFChunk implements RTFConstants
{
    /**
     * Sets the style of the line.
     * @param style One of Solid, Dashes or Dots.
     */
    public void setLineStyle(String style)
    {
        m_LineStyle = style;
    }

    /**
     * Sets the color of the line. If <code>null</code> then no line is drawn.
     * @param color Color to set.
     */
    public void setLineColor(Color color)
    {
        m_LineColor = color;
    }

    /**
     * Sets the width of the line, in twips.
     * @param width Width of the line in twips (1/1440 of an inch).
     */
    public void setLineWidth(int width)
    {
        m_LineWidth = width;
    }

    /**
     * Sets the end points of the line.
     * @param x1 First left position.
     * @param y1 First top position.
     * @param x2 Second left position.
     * @param y2 Second top position.
     */
    public void setEnds(int x1, int y1, int x2, int y2)
    {
        m_X1 = x1;
        m_Y1 = y1;
        m_X2 = x2;
        m_Y2 = y2;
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
        // With no line color, nothing is written.
        if (m_LineColor != null) {
            String lineStyle = null;
            if ("Solid".equals(m_LineStyle)) {
                lineStyle = "dplinesolid";
            }
            else if ("Dashes".equals(m_LineStyle)) {
                lineStyle = "dplinedash";
            }
            else if ("Dots".equals(m_LineStyle)) {
                lineStyle = "dplinedot";
            }

            // The frame is the bounding box of the two ends, so its size is never negative
            // whatever order the ends are in.
            int left = Math.min(m_X1, m_X2);
            int top = Math.min(m_Y1, m_Y2);
            int right = Math.max(m_X1, m_X2);
            int bottom = Math.max(m_Y1, m_Y2);

/*
dpx indicates the left position of the drawing object
dpy indicates the top position of the drawing object
dpxsize indicates the width of the drawing object
dpysize indicates the height of the drawing object
dppt indicates the control points for the drawing object
dpline indicates that the object is a regular line
 */
            
            out.push();

            // command adds a leading backslash, so this emits \*\do. The \* lets readers that do
            // not know the destination skip it.
            out.command("*\\do");

            // Positions are relative to the page.
            out.command("dobxpage");
            out.command("dobypage");

            out.command("dpline");

            out.command("dpx"+left);
            out.command("dpy"+top);
            out.command("dpxsize"+(right-left));
            out.command("dpysize"+(bottom-top));

            // The ends are written in their given order, so the line keeps its direction.
            out.command("dpptx"+m_X1);
            out.command("dppty"+m_Y1);
            out.command("dpptx"+m_X2);
            out.command("dppty"+m_Y2);

            out.command("dplinew"+m_LineWidth);

            // Only RGB is written; alpha is dropped.
            out.command("dplinecor"+m_LineColor.getRed());
            out.command("dplinecog"+m_LineColor.getGreen());
            out.command("dplinecob"+m_LineColor.getBlue());

            out.command(lineStyle);
            out.pop();
        }
    }

    private String m_LineStyle;
    private int m_LineWidth;
    private Color m_LineColor;

    private int m_X1;
    private int m_Y1;
    private int m_X2;
    private int m_Y2;
}

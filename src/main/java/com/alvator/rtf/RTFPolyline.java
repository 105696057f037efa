package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;

/**
 * Object to represent a polyline (both a series of line segments, and a polygon).
 */
public class RTFPolyline extends RTFChunk implements RTFConstants
{
    /**
     * Sets the style of the polyline.
     * @param style One of Solid, Dashes or Dots.
     */
    public void setLineStyle(String style)
    {
        m_LineStyle = style;
    }

    /**
     * Sets the color of the polyline; if null then no polyline drawn.
     * @param color Color to set.
     */
    public void setLineColor(Color color)
    {
        m_LineColor = color;
    }

    /**
     * Sets the width of the line.
     * @param width Width of the line, in twips.
     */
    public void setLineWidth(int width)
    {
        m_LineWidth = width;
    }

    /**
     * Sets the points of the polyline.
     * @param xs X coordinates.
     * @param ys Y coordinates.
     */
    public void setPoints(int[] xs, int[] ys)
    {
        // The arrays are stored, not copied, so changes made to them before write are what gets
        // written.
        m_Xs = xs;
        m_Ys = ys;
    }

    /**
     * Sets whether this is a polygon or not.
     * If polygon, then the fill color is used.
     * @param b New value.
     */
    public void setPolygon(boolean b)
    {
        m_IsPolygon = b;
    }

    /**
     * Sets the fill color to use.
     * @param color Color to set; if null then no fill.
     */
    public void setFillColor(Color color)
    {
        m_FillColor = color;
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
        // With no line color, nothing is written, the fill included.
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

            // These sentinels let the first point set every bound. xs and ys must be non-null, and
            // ys at least as long as xs; xs.length is the point count.
            int left = Integer.MAX_VALUE;
            int top = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int bottom = Integer.MIN_VALUE;
            for (int i = 0; i < m_Xs.length; i++) {
                if (m_Xs[i] < left) {
                    left = m_Xs[i];
                }
                if (m_Ys[i] < top) {
                    top = m_Ys[i];
                }
                if (m_Xs[i] > right) {
                    right = m_Xs[i];
                }
                if (m_Ys[i] > bottom) {
                    bottom = m_Ys[i];
                }
            }

/*
dppolyline indicates the object is a freeform object
dppt indicates the control points for the drawing object
dppolycount indicates the number of control points for the drawing object
dpx indicates the left position of the drawing object
dpy indicates the top position of the drawing object
dpxsize indicates the width of the drawing object
dpysize indicates the height of the drawing object
 */
            
            out.push();

            out.command("*\\do");

            out.command("dobxpage");
            out.command("dobypage");

            // The object is a dppolygon when the polygon flag is set, else a dppolyline; the flag
            // also decides whether the fill is written.
            out.command(m_IsPolygon ? "dppolygon" : "dppolyline");

            // The count matches the number of dpptx/dppty pairs that follow.
            out.command("dppolycount"+m_Xs.length);
            for (int i = 0; i < m_Xs.length; i++) {
                out.command("dpptx"+m_Xs[i]);
                out.command("dppty"+m_Ys[i]);
            }

            // E.g. points (0,0), (100,50), (40,200) give dpx0, dpy0, dpxsize100 and dpysize200.
            out.command("dpx"+left);
            out.command("dpy"+top);
            out.command("dpxsize"+(right-left));
            out.command("dpysize"+(bottom-top));

            out.command("dplinew"+m_LineWidth);

            out.command("dplinecor"+m_LineColor.getRed());
            out.command("dplinecog"+m_LineColor.getGreen());
            out.command("dplinecob"+m_LineColor.getBlue());

            out.command(lineStyle);

            // The fill needs both the polygon flag and a fill color. Only its RGB is written.
            if (m_IsPolygon && (m_FillColor != null)) {
                out.command("dpfillbgcr"+m_FillColor.getRed());
                out.command("dpfillbgcg"+m_FillColor.getGreen());
                out.command("dpfillbgcb"+m_FillColor.getBlue());
                out.command("dpfillpat1");
            }

            out.pop();
        }
    }

    private String m_LineStyle;
    private int m_LineWidth;
    private Color m_LineColor;
    private Color m_FillColor;

    private int[] m_Xs;
    private int[] m_Ys;
    private boolean m_IsPolygon;
}

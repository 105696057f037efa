/*
 * Draws a logical Line element: its endpoints are positioned inside the element box as fractions
 * of a divisor. Where an arrowhead will sit, the stroked line is pulled back along its direction,
 * then drawn with a pen whose style is mapped from BorderStyle. Each end shape is then built as a
 * java.awt path in local coordinates, rotated to the line's direction and moved to the unshortened
 * endpoint. It is drawn as a filled polygon when the path is closed, or as an open polyline
 * otherwise.
 */
package com.alvator.report2.physical.glint;

import com.alvator.glint.Color;
import com.alvator.glint.ColorManager;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.IGlint;
import com.alvator.glint.Pen;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GLine;
import com.alvator.report2.logical.model.Line;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.ui.StandardColor;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LineRenderer extends BasicPhysicalRenderer
{
    @Override
    public void render(PhysicalRenderContext cxt, LogicalElement e)
    {
        Line line = (Line)e;
        GlintRenderContext gcxt = (GlintRenderContext)cxt;
        IGlint g = gcxt.getGlint();

        int left = line.getLeft();
        int top = line.getTop();
        int width = line.getWidth();
        int height = line.getHeight();
        int divisor = line.getDivisor();
        // Coordinates are fractions of the divisor: left 1000, width 2000, divisor 100 and X1 25
        // give 1000 + 25*2000/100 = 1500; multiplying before dividing keeps the integer precision.
        int x1 = left + line.getX1() * width / divisor;
        int y1 = top + line.getY1() * height / divisor;
        int x2 = left + line.getX2() * width / divisor;
        int y2 = top + line.getY2() * height / divisor;
        int inset1 = GLine.insetArrow(line.getArrowStyle1(), line.getArrowWidth1());
        int inset2 = GLine.insetArrow(line.getArrowStyle2(), line.getArrowWidth2());
        int lx1 = x1;
        int lx2 = x2;
        int ly1 = y1;
        int ly2 = y2;
        if (inset1 > 0 || inset2 > 0)
        {
            // theta points from end 2 toward end 1: for x1=0 and x2=1000 theta is pi, cos is -1,
            // so lx1 becomes inset1 and lx2 becomes 1000-inset2, shortening both ends inward.
            double theta = Math.atan2(y1 - y2, x1 - x2);
            if (inset1 > 0)
            {
                lx1 = (int)(lx1 - Math.cos(theta) * inset1);
                ly1 = (int)(ly1 - Math.sin(theta) * inset1);
            }
            if (inset2 > 0)
            {
                lx2 = (int)(lx2 + Math.cos(theta) * inset2);
                ly2 = (int)(ly2 + Math.sin(theta) * inset2);
            }
        }
        Pen pen = Pen.NONE;
        BorderStyle lineStyle = BorderStyle.get(line.getLineStyle());
        String lineColorString = line.getLineColor();
        Color lineColor = lineColorString != null ? ColorManager.lookup(lineColorString) : Color.BLACK;
        int lineWidth = line.getLineWidth();
        // A negative width is clamped to 0, so it counts as no stroke below.
        if (lineWidth < 0)
        {
            lineWidth = 0;
        }
        // The stroke is drawn only with a visible style and a positive width, but the arrows after
        // it are drawn either way.
        if ((lineStyle != BorderStyle.NONE) && (lineWidth > 0))
        {
            pen = Pen.newInstance(lineColor, lineWidth, glintPenId(lineStyle.ID));
            g.drawLine(g.definePen(pen), lx1, ly1, lx2, ly2);
        }
        // Arrows use the original endpoints, not the shortened ones, so their tips reach the full
        // line length.
        drawArrows(g, line, lineColor, x1, y1, x2, y2);
    }

    // Maps a BorderStyle id to the corresponding glint pen style id
    private int glintPenId(int id)
    {
        // Ids not listed fall through to pen style 0.
        switch (id)
        {
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 7;
        case 9:
            return 4;
        case 10:
            return 5;
        case 11:
            return 6;
        default:
            return 0;
        }
    }

    private void drawArrows(IGlint g, Line line, Color color, int x1, int y1, int x2, int y2)
    {
        String style1 = line.getArrowStyle1();
        String style2 = line.getArrowStyle2();
        // Each shape's local +x axis must point back along the line: end 2 uses theta, which
        // points toward end 1, and end 1 adds pi so it points toward end 2.
        double theta = Math.atan2(y1 - y2, x1 - x2);
        if ((style1 != null) && (!"None".equals(style1)))
        {
            int width1 = line.getArrowWidth1();
            drawEndShape(g, style1, 1, width1, line, color, x1, y1, theta + Math.PI);
        }
        if ((style2 != null) && (!"None".equals(style2)))
        {
            int width2 = line.getArrowWidth2();
            drawEndShape(g, style2, 2, width2, line, color, x2, y2, theta);
        }
    }

    protected void drawEndShape(IGlint g, String style, int index, int width, Line line, Color color, int x, int y, double theta)
    {
        Shape shape = null;
        // Pen id 0 is used for every shape except Open-Arrow, which defines its own pen.
        IGlint.PenId penId = new IGlint.PenId(0);
        // Integer division happens before the float conversion, so a width of 7 gives hy = 3.
        float hy = width / 2;
        // In local coordinates the closed shapes start at x = -20, which lies outward past the
        // endpoint, and extend inward along +x.
        if ("Symmetric-Arrow".equals(style))
        {
            GeneralPath arrowhead = new GeneralPath();
            arrowhead.moveTo(-20f, 0f);
            arrowhead.lineTo(width, -hy);
            arrowhead.lineTo(width, hy);
            arrowhead.closePath();
            shape = arrowhead;
        }
        else if ("Arrow".equals(style))
        {
            // Same outline as Symmetric-Arrow but twice as long along the line.
            GeneralPath arrowhead = new GeneralPath();
            arrowhead.moveTo(-20f, 0f);
            arrowhead.lineTo(width * 2, -hy);
            arrowhead.lineTo(width * 2, hy);
            arrowhead.closePath();
            shape = arrowhead;
        }
        else if ("Diamond".equals(style))
        {
            GeneralPath arrowhead = new GeneralPath();
            arrowhead.moveTo(-20f, 0f);
            arrowhead.lineTo(hy, -hy);
            arrowhead.lineTo(width, 0f);
            arrowhead.lineTo(hy, hy);
            arrowhead.closePath();
            shape = arrowhead;
        }
        else if ("Open-Arrow".equals(style))
        {
            // Open-Arrow is drawn only for a positive line width, with a pen in the end's arrow
            // color (black fallback) at the line width; it is left unclosed so it becomes a
            // polyline with its tip exactly on the endpoint.
            int lineWidth = line.getLineWidth();
            if (lineWidth > 0)
            {
                GeneralPath arrowhead = new GeneralPath();
                String endColor = (index == 1) ?  line.getArrowColor1() : line.getArrowColor2();
                penId = g.definePen(Pen.newInstance(Color.newInstance(StandardColor.lookup(endColor, StandardColor.black)), lineWidth));
                arrowhead.moveTo(width * 2, -hy);
                arrowhead.lineTo(0f, 0f);
                arrowhead.lineTo(width * 2, hy);
                shape = arrowhead;
            }
        }
        else if ("Square".equals(style))
        {
            // A width by width square starting 20 units outside the endpoint.
            shape = new Rectangle2D.Double(-20, -hy, width, width);
        }
        else if ("Line".equals(style))
        {
            // A thin bar width/6 wide (integer division) and width tall.
            shape = new Rectangle2D.Double(-20, -hy, width / 6, width);
        }
        else if ("Round".equals(style))
        {
            GeneralPath ellipse = new GeneralPath();
            ellipse.moveTo(-20f, 0f);
            // Samples a circle of radius hy centered at (hy-20, 0) about every 30 degrees; d
            // starts at exactly 0, so the first sample becomes the path's start point.
            for (double d = 0d, inc = Math.PI / 6; d < 2 * Math.PI; d += inc)
            {
                float fx = hy + (float)(Math.sin(d) * hy - 20);
                float fy = (float)(Math.cos(d) * hy);
                if (d == 0)
                {
                    ellipse.moveTo(fx, fy);
                }
                else
                {
                    ellipse.lineTo(fx, fy);
                }
            }
            ellipse.closePath();
            shape = ellipse;
        }
        // An unrecognized style, or Open-Arrow with zero line width, leaves shape null and draws
        // nothing.
        if (shape == null)
        {
            return;
        }
        AffineTransform at = new AffineTransform();
        // The rotation is about the origin, so the shape turns around the endpoint before the
        // translation by x and y below.
        at.rotate(theta);
        float[] coords = new float[6];
        boolean isClosed = false;
        List<Point> points = new ArrayList<Point>();
        for (PathIterator it = shape.getPathIterator(at); !it.isDone();)
        {
            int type = it.currentSegment(coords);
            if (type == PathIterator.SEG_CLOSE)
            {
                isClosed = true;
            }
            else
            {
                // Only coords[0] and coords[1] are read, which is enough because every shape here
                // is built from straight moveTo and lineTo segments; values are truncated to int
                // before x and y are added.
                points.add(new Point((int)coords[0] + x, (int)coords[1] + y));
            }
            it.next();
        }
        int[] xs = new int[points.size()];
        int[] ys = new int[xs.length];
        for (int i = 0; i < xs.length; i++)
        {
            Point pt = points.get(i);
            xs[i] = pt.x;
            ys[i] = pt.y;
        }
        if (isClosed)
        {
            // Closed shapes are filled with the end's arrow color, black when lookup fails.
            String endColor = (index == 1) ?  line.getArrowColor1() : line.getArrowColor2();
            IGlint.ColorId fillId = g.defineColor(Color.newInstance(StandardColor.lookup(endColor, StandardColor.black)));
            g.drawPolygon(penId, fillId, xs, ys);
        }
        else
        {
            g.drawPolyline(penId, xs, ys);
        }
    }

    protected Logger getLog()
    {
        return m_Log;
    }

    private static Logger m_Log = Logger.getLogger(LineRenderer.class);
}

/*
 * Draws Line elements. Endpoints are stored as coordinates over a divisor and are scaled into the
 * element's rectangle. The line and arrow style is copied onto one reused GLine, which is drawn
 * through a reused drawable that is bound to the context's graphics only for that call. Because
 * both objects are instance fields, paint calls on one renderer must not overlap.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GLine;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.GraphicsLineDrawable;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Rectangle;

public class LineRenderer extends UiElementRenderer
{
    public void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
    {
        Rectangle rc = grc.getChildRect();
        Line line = (Line)e;

        int divisor = line.getDivisor();

        // Each endpoint is the rectangle origin plus the coordinate times the size over the
        // divisor, multiplying first. For example, x1=50, divisor 100 and width 2000 give
        // rc.x+1000. A divisor of 0 throws ArithmeticException.
        int x1 = rc.x + line.getX1() * rc.width/divisor;
        int y1 = rc.y + line.getY1() * rc.height/divisor;
        int x2 = rc.x + line.getX2() * rc.width/divisor;
        int y2 = rc.y + line.getY2() * rc.height/divisor;

        m_Line.setLine(x1, y1, x2, y2);

        // Any colour that StandardColor cannot resolve falls back to black.
        m_Line.setLineColor(StandardColor.lookup(line.getLineColor(), Color.BLACK));
        m_Line.setLineWidth(line.getLineWidth());
        m_Line.setLineStyle(BorderStyle.get(line.getLineStyle()));

        m_Line.setArrowStyle1(line.getArrowStyle1());
        m_Line.setArrowStyle2(line.getArrowStyle2());
        m_Line.setArrowWidth1(line.getArrowWidth1());
        m_Line.setArrowWidth2(line.getArrowWidth2());
        m_Line.setArrowColor1(StandardColor.lookup(line.getArrowColor1(), Color.BLACK));
        m_Line.setArrowColor2(StandardColor.lookup(line.getArrowColor2(), Color.BLACK));

        m_G2D.setGraphics(cxt.getGraphics());
        m_Line.draw(m_G2D);
        // Unbinding drops the drawable's reference to the context's graphics once drawing is done.
        m_G2D.setGraphics(null);
    }

    private GraphicsLineDrawable m_G2D = new GraphicsLineDrawable();
    private GLine m_Line = new GLine();
}

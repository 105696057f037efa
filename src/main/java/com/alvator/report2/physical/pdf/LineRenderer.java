/*
 * Draws a logical Line element onto a PDF page. The endpoints are stored relative to the element's
 * box over a divisor, so they are first mapped to absolute positions. They are then copied, with
 * line and arrow styling, into a GLine, which draws through a small adapter that forwards its
 * calls to the PDF graphics. The context must be a GraphicalRenderContext holding a PdfGraphics2D,
 * and the element must be a Line, or the casts throw ClassCastException.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GLine;
import com.alvator.graphics.ILineDrawable;
import com.alvator.report2.logical.model.Line;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.GraphicalRenderContext;
import com.alvator.report2.physical.PhysicalConstants;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;
import com.alvator.ui.StandardColor;
import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;

import org.apache.log4j.Logger;

public class LineRenderer
    implements IPhysicalRenderer, PhysicalConstants {
	
	public void render(PhysicalRenderContext cxt, LogicalElement e) {
		GraphicalRenderContext pcxt = (GraphicalRenderContext) cxt;

		Line line = (Line) e;

		int left = line.getLeft();
		int   top = line.getTop();
		int width = line.getWidth();
		int height = line.getHeight();
		int divisor = line.getDivisor();

		// Each coordinate is scaled into the box by multiplying before dividing, which keeps
		// integer precision. For example, left 100, width 400, divisor 1000 and X1 250 give 100 +
		// 250*400/1000 = 200. A zero divisor throws ArithmeticException.
		int x1 = left + line.getX1() * width / divisor;
		int y1 = top + line.getY1() * height / divisor;
		int x2 = left + line.getX2() * width / divisor;
		int y2 = top + line.getY2() * height / divisor;

		GLine l2d = new GLine();
		l2d.setLine(x1, y1, x2, y2);
		l2d.setLineWidth(line.getLineWidth());
		// Black is passed as the fallback color for the line and both arrows.
		l2d.setLineColor(StandardColor.lookup(line.getLineColor(), Color.BLACK));
		l2d.setLineStyle(BorderStyle.get(line.getLineStyle()));
		l2d.setArrowStyle1(line.getArrowStyle1());
		l2d.setArrowStyle2(line.getArrowStyle2());
		l2d.setArrowWidth1(line.getArrowWidth1());
		l2d.setArrowWidth2(line.getArrowWidth2());
		l2d.setArrowColor1(StandardColor.lookup(line.getArrowColor1(), Color.BLACK));
		l2d.setArrowColor2(StandardColor.lookup(line.getArrowColor2(), Color.BLACK));
		
		PdfGraphics2D g2 = (PdfGraphics2D) pcxt.getGraphics();
		// scale down while drawing the line, then restore the original scale
		g2.scale(0.05, 0.05);
		PDFG2D g2d2 = new PDFG2D(g2);
		l2d.draw(g2d2);
		// Multiplying by 20 cancels the earlier 0.05 factor (0.05 × 20 = 1), so later drawing on
		// this shared graphics sees the original scale.
		g2.scale(20, 20);
	}
	
	protected Logger getLog() {  return m_Log;  }
	private static Logger m_Log = Logger.getLogger(LineRenderer.class);
	
	/**
	 * Adapter that lets GLine draw onto a PdfGraphics2D. It sets color and stroke on the wrapped
	 * graphics itself, so those settings stay in effect after the line is drawn.
	 */
	public static class PDFG2D implements ILineDrawable {
		
		private PdfGraphics2D m_PdfGraphics2D;
		
		public PDFG2D(PdfGraphics2D g2d) {
			m_PdfGraphics2D = g2d;
		}
		
		public void setColor(Color col) {
			m_PdfGraphics2D.setColor(col);
		}
		
		public void draw(Shape shape) {
			m_PdfGraphics2D.draw(shape);
		}
		
		public void fill(Shape shape) {
			m_PdfGraphics2D.fill(shape);
		}

		public void setStroke(Stroke stroke) {
			m_PdfGraphics2D.setStroke(stroke);
		}
	}

}

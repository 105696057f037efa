/*
 * Draws a rectangle element's background and border onto the PDF graphics, then renders its child
 * elements clipped to a shape the rectangle computes. Geometry, padding, clip options, colours,
 * border sides and corner radius are copied into a GRectangle, which does the drawing and supplies
 * the child clip. Each drawing step runs under a scale of 0.05, which is undone with 20.0
 * afterwards, so the graphics transform on return matches the one on entry. Transparency goes
 * through the graphics' fill and stroke states, which are reset to 255 after each part.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.pdf.ElxPdfGraphics2D;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.physical.GraphicalRenderContext;
import com.alvator.report2.physical.PhysicalConstants;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.report2.physical.renderer.IPhysicalRenderer;
import com.alvator.report2.raw.model.Field;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Shape;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class RectRenderer implements IPhysicalRenderer, PhysicalConstants {

	/**
	 * Renders the rectangle.
	 * 
	 * @param cxt
	 *            physical render context
	 * @param e
	 *            logical element
	 */
	public void render(PhysicalRenderContext cxt, LogicalElement e) {

		Rectangle log = (Rectangle) e;

		// -----The following section help set shape clipping -----
		int x = log.getLeft();
		int y = log.getTop();
		int w = log.getWidth();
		int h = log.getHeight();
		int radius = log.getBorderRadius();
		int borderWidth = log.getBorderWidth();
		
		int sides = 0;
		// Caps the radius at half the smaller side using integer division; for example, w=300,
		// h=100 and radius 80 give a radius of 50.
		int maxRadius = Math.min(w / 2, h / 2);
		if (radius > maxRadius)
			radius = maxRadius;

		// a nearly empty remainder of a rectangle split "Below" is not rendered
		if(h <= 4 && "Below".equals(log.getSplit()))
			return;

		GRectangle grc = new GRectangle(new java.awt.Rectangle(x, y, w, h));
		// Padding Info
		grc.setPadding(log.getPaddingLeft(), log.getPaddingTop(),
				log.getPaddingRight(), log.getPaddingBottom());

		// Clip Options
		grc.setCurvedClip(log.isCurvedClip());
		grc.setPaddedClip(log.isPaddedClip());

		// background information
		String backColor = log.getBackgroundColor();
		if (backColor != null) {
			grc.setBackground(StandardColor.lookup(backColor));
		}
		// border information
		BorderStyle style = BorderStyle.get(log.getBorderStyle());
		// sides is a bit mask (left 1, top 2, right 4, bottom 8), so a border on the left and
		// bottom only gives 9. With style NONE no border is set at all.
		if (!(style == BorderStyle.NONE)) {
			if (log.isBorderLeft())
				sides |= 1;
			if (log.isBorderTop())
				sides |= 2;
			if (log.isBorderRight())
				sides |= 4;
			if (log.isBorderBottom())
				sides |= 8;

			Color color = StandardColor.lookup(log.getBorderColor());
			grc.setBorder(style, borderWidth, color, sides);
		}

		// A radius of zero leaves the corners square.
		if (radius > 0)
			grc.setBorderRadius(radius, radius);

		// The context's graphics must be an ElxPdfGraphics2D, or this cast throws.
		ElxPdfGraphics2D g2 = (ElxPdfGraphics2D) ((GraphicalRenderContext) cxt)
				.getGraphics();
		boolean hasBackground = grc.hasBackground();
		boolean hasBorder = grc.hasBorder();
		if (hasBackground || hasBorder) {
			g2.scale(0.05, 0.05);

			if (hasBackground) {

				Color bg = grc.getBackground();

				// Set transparency
				int alpha = bg.getAlpha();
				// Only a colour that is not fully opaque changes the fill state, and the state is
				// set back to 255 afterwards so that later elements draw opaque.
				if (alpha != 255) {
					g2.setFillGState(alpha);
				}

				grc.drawBackground(g2);

				// Reset transparency
				if (alpha != 255) {
					g2.setFillGState((255));
				}

			}

			if (hasBorder) {

				// Set transparency
				Color fg = grc.getBorderColor();
				// Same rule as the background, applied to the stroke state for the border colour.
				int alpha = fg.getAlpha();
				if (alpha != 255) {
					g2.setStrokeGState(alpha);
				}

				grc.drawBorder(g2);

				// Reset transparency
				if (alpha != 255) {
					g2.setStrokeGState((255));
				}

			}
			g2.scale(20.0, 20.0);
		} // -----End of section help set shape clipping -----

		Iterator<LogicalElement> it = log.getLogicalElementIterator();
		boolean hasChildren = it.hasNext();
		if (hasChildren) {

			// render children inside the clip shape
			Shape oldClip = null;
			// The clip is saved so that the clip added for the children is removed after them and
			// does not limit siblings.
			oldClip = g2.getClip();

			g2.scale(0.05, 0.05);
			Shape shape = grc.getChildClipShape();

			// fields get a wider clip area
			if (log.getRaw() instanceof Field) {
				// Grows the bounds by 200 units on each side, which is 10 graphics units under the
				// 0.05 scale; for example, a 1000 by 400 box at 0,0 becomes 1400 by 800 at
				// -200,-200.
				java.awt.Rectangle biggerShape = shape.getBounds();
				biggerShape.x -= 200;
				biggerShape.y -= 200;
				biggerShape.width += 400;
				biggerShape.height += 400;
				shape = biggerShape;
			}

			// clip intersects the shape with the current clip and is applied while scaled, so the
			// shape's element units map correctly. Scaling back before rendering the children lets
			// them draw with the entry transform.
			g2.clip(shape);
			g2.scale(20.0, 20.0);
			cxt.render(it);
			g2.setClip(oldClip);
		}
	}

	private static String color(Color c) {
		return c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "("
				+ c.getAlpha() + ")";
	}

	protected Logger getLog() {
		return m_Log;
	}

	static private Logger m_Log = Logger.getLogger(RectRenderer.class);
	public static final boolean CLIPPING = true;
}

package com.alvator.report2.physical.glint;

import com.alvator.glint.Color;
import com.alvator.glint.ColorManager;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Pen;
import com.alvator.graphics.BorderStyle;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.physical.PhysicalRenderContext;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Class that handles the rendering of <b>Rectangle</b> element
 *
 */
public class RectRenderer extends BasicPhysicalRenderer {

    /**
    * Renders the <b>Rectangle</b> element.
    */
    @Override
	public void render(PhysicalRenderContext cxt, LogicalElement e) {
        Rectangle log = (Rectangle)e;
        int x = log.getLeft();
        int y = log.getTop();
        int w = log.getWidth();
        int h = log.getHeight();
		int radius = log.getBorderRadius();

		// soft limit the radius
        int maxRadius = Math.min(w/2, h/2);
		// Cap the radius at half the shorter side so opposite corners cannot overlap, e.g. w=100,
		// h=40 and radius 30 gives 20. Integer division rounds down, so w=5 allows at most 2.
		if(radius > maxRadius) radius = maxRadius;

		// bail before drawing if this rect is only a small remainder split below
		if(h <= 4 && "Below".equals(log.getSplit())) return;

        // Border width can not be less than 0.
        // Cannot estimate positions exactly, if width is an odd number
        int borderWidth = log.getBorderWidth();
        if (borderWidth < 0) borderWidth = 0;
        // Rounds down (a border of 3 gives 1). It is used only to shrink the curved clip radius.
        int halfBorderWidth = borderWidth / 2;

        GlintRenderContext gcxt = (GlintRenderContext)cxt;
        IGlint g = gcxt.getGlint();
        String backColor = log.getBackgroundColor();
        Color fillColor = ColorManager.lookup(backColor);
        Pen pen = Pen.NONE;
        // Bit mask of bordered sides: 1 left, 2 top, 4 right, 8 bottom. It stays 0 when there is
        // no usable pen, so no side is stroked.
        int sides = 0;
        BorderStyle style = BorderStyle.get(log.getBorderStyle());
        if (style != null && style != BorderStyle.NONE && borderWidth > 0) {
			Color penColor = ColorManager.lookup(log.getBorderColor());
            pen = Pen.newInstance(penColor, borderWidth, style.ID);
			if (log.isBorderLeft()) sides |= GraphicsCodes.SIDE_LEFT;
			if (log.isBorderTop()) sides |= GraphicsCodes.SIDE_TOP;
			if (log.isBorderRight()) sides |= GraphicsCodes.SIDE_RIGHT;
			if (log.isBorderBottom()) sides |= GraphicsCodes.SIDE_BOTTOM;
        }
		// no radius results in a rectangle
		if(radius == 0)
			g.drawCellRect(g.definePen(pen), g.defineColor(fillColor), x, y, w, h, sides);
		else
			g.drawRoundCellRect(g.definePen(pen), g.defineColor(fillColor), x, y, w, h, radius, radius, sides);

		// With no clip, child elements may draw outside the rectangle.
		if(log.isNoClip()){
			Iterator<LogicalElement> it = log.getLogicalElementIterator();
            gcxt.render(it);
		}
		else{
            Iterator<LogicalElement> it = log.getLogicalElementIterator();
            if (it.hasNext()) {

                int right = x + w;
                int bottom = y + h;

                // Adjustments of clip region to match border width
                if (style != BorderStyle.NONE && borderWidth > 0) {
					// Inset each bordered edge by the full border width so children do not paint
					// over the border.
					if (log.isBorderLeft()) x += borderWidth;
					if (log.isBorderTop()) y += borderWidth;
					if (log.isBorderRight()) right -= borderWidth;
					if (log.isBorderBottom()) bottom -= borderWidth;
                }

				// shrink the clip region by the padding
				if(log.isPaddedClip() || log.isCurvedClip()){
					x += log.getPaddingLeft();
					y += log.getPaddingTop();
					right -= log.getPaddingRight();
					bottom -= log.getPaddingBottom();
				}

                // Use a plain rectangular clip when the corners are square or a curved clip was
                // not asked for.
                if (radius == 0 || !log.isCurvedClip())
                    g.pushClip(x, y, right - x, bottom - y);
                else {
                    // Adjust radius to approximate the radius of inner circle of a round Rect
                    int radiusx = radius - (log.getPaddingLeft() + log.getPaddingRight()) / 2;
                    radiusx -= halfBorderWidth;
                    if (radiusx < 0) radiusx = 0;
                    int radiusy = radius - (log.getPaddingTop() + log.getPaddingBottom()) / 2;
                    radiusy -= halfBorderWidth;
                    if (radiusy < 0) radiusy = 0;
                    g.pushClip(x, y, right - x, bottom - y, radiusx, radiusy, sides);
                }
                gcxt.render(it);
                // Pairs with the pushClip above. Both run only when there are children, so an
                // empty rectangle pushes no clip.
                g.popClip();
            }
		}
	}

    protected Logger getLog() {
        return m_Log;
    }

    // static data
    private static Logger m_Log = Logger.getLogger(RectRenderer.class);
}

/*
 * Base renderer for designer elements. draw builds a GRectangle from the element's bounds,
 * padding, background, border and corner radius and paints it. It then calls drawContent with the
 * graphics clipped to the rectangle's child clip shape, and restores the previous clip afterwards.
 * Subclasses override drawContent and can turn on curved or padded clipping through hasCurvedClip
 * and hasPaddedClip, which are passed to the GRectangle.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public abstract class UiElementRenderer extends UiRenderer
{
    public void draw(RenderContext cxt, RawElement e)
    {
        GRectangle grc = getGRectangle(e);
        Graphics2D g = cxt.getGraphics();
        grc.draw(g);

        Shape clip = g.getClip();

        // clip intersects with the current clip, so content cannot paint outside the element or
        // outside any area the caller had already clipped to.
        g.clip(grc.getChildClipShape());

        drawContent(cxt, e, grc);

        g.setClip(clip);
    }

    protected void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
    {
    }

    protected GRectangle getGRectangle(RawElement e)
    {
        GRectangle grc = new GRectangle(getRect(e));

        grc.setPadding(
            e.getPaddingLeft(),
            e.getPaddingTop(),
            e.getPaddingRight(),
            e.getPaddingBottom());

        grc.setBackground(StandardColor.lookup(e.getBackgroundColor()));

        BorderStyle style = BorderStyle.get(e.getBorderStyle());
        // With style NONE no border is set, so the color, width and sides are not read.
        if (style != BorderStyle.NONE)
        {
            Color color = StandardColor.lookup(e.getBorderColor());
            int width = e.getBorderWidth();
            int sides = getSides(e);
            grc.setBorder(style, width, color, sides);
        }

        int radius = e.getBorderRadius();
        if (radius > 0)
        {
            int w = e.getWidth()/2;
            int h = e.getHeight()/2;
            int maxRadius = Math.min(w, h);
            // The radius is capped at half the shorter side, e.g. a 1000 by 400 element with
            // radius 300 gets 200.
            if (radius > maxRadius)
            {
                radius = maxRadius;
            }
            grc.setBorderRadius(radius, radius);
        }

        grc.setCurvedClip(hasCurvedClip());
        grc.setPaddedClip(hasPaddedClip());

        return grc;
    }

    /**
     * A null value is treated as false.
     */
    protected boolean isTrue(Boolean b)
    {
        if (b == null)
        {
            return false;
        }
        return b.booleanValue();
    }

    protected Rectangle getRect(RawElement e)
    {
        return new Rectangle(
            e.getLeft(), e.getTop(), e.getWidth(), e.getHeight());
    }

    // bit mask of bordered sides: 1 left, 2 top, 4 right, 8 bottom
    protected int getSides(RawElement e)
    {
        int sides = 0;
        if (e.isBorderLeft())
        {
            sides |= 1;
        }
        if (e.isBorderTop())
        {
            sides |= 2;
        }
        if (e.isBorderRight())
        {
            sides |= 4;
        }
        if (e.isBorderBottom())
        {
            sides |= 8;
        }
        return sides;
    }

    protected boolean hasPaddedClip()
    {
        return false;
    }

    protected boolean hasCurvedClip()
    {
        return false;
    }
}

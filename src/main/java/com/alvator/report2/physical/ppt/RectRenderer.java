/*
 * Turns one logical rectangle into slide content. A rectangle with no corner radius, and either no
 * visible border or a four-sided border in an accepted style, becomes native slide rectangle
 * shapes. Any other rectangle is painted into a reduced-size bitmap and placed as an image. Both
 * paths place the shape at the PPTRenderer's current X/Y offset plus the rectangle's own left/top.
 * After the rectangle is drawn, each nested logical element is handed back to the PPTRenderer, so
 * children are added after the rectangle's fill and border.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.opc.ppt.Slide;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class RectRenderer {
    /**
     * All work happens in the constructor. The instance keeps only the three references, which the
     * private helpers read.
     */
    public RectRenderer(PPTRenderer renderer, Slide slide, Rectangle rc) throws IOException {
        m_Renderer = renderer;
        m_Slide = slide;
        m_Rectangle = rc;
        if (canRenderNativeRect(rc)) {
            renderNative();
        } else {
            renderImage();
        }
        // This runs whichever path was taken, including when renderImage returns early for a
        // zero-sized rectangle.
        for (LogicalElement logElement : rc.getLogicalElementList()) {
            m_Renderer.renderElement(logElement);
        }
    }
    
    /**
     * The checks run in a fixed order. A positive radius forces the image path. An empty border
     * colour or a zero border width means there is no border to draw, so sides and style are not
     * checked. Otherwise all four sides are required and the style ID must not be one of those
     * listed. Example: radius 0, colour set, width 20 and only a left border gives false.
     */
    private boolean canRenderNativeRect(Rectangle rc) {
        if (rc.getBorderRadius() > 0) {
            return false;
        }
        if (StringUtil.isEmpty(rc.getBorderColor())) {
            return true;
        }
        if (rc.getBorderWidth() == 0) {
            return true;
        }
        if (!hasAllBorders()) {
            return false;
        }
        BorderStyle bs = BorderStyle.get(rc.getBorderStyle());
        // these border styles cannot be drawn as a native shape outline
        switch (bs.ID) {
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 11:
            return false;
        default:
            break;
        }
        return true;
    }

    /**
     * A border width up to borderDots uses a single shape that carries both the fill and the
     * outline. Wider borders use two shapes: a fill-only shape at the full bounds, then an
     * outline-only shape shrunk by the border width.
     */
    private void renderNative() throws IOException {
        final int borderDots = 20;
        int borderWidth = m_Rectangle.getBorderWidth();
        int xoff = m_Renderer.getXOffset();
        int yoff = m_Renderer.getYOffset();
        int left = m_Rectangle.getLeft();
        int top = m_Rectangle.getTop();
        int width = m_Rectangle.getWidth();
        int height = m_Rectangle.getHeight();
        if (borderWidth <= borderDots) {
            java.awt.Rectangle rect = new java.awt.Rectangle(xoff + left, yoff + top, width, height);
            String bg = m_Rectangle.getBackgroundColor();
            Color background = StringUtil.notEmpty(bg) ? StandardColor.lookup(bg) : null;
            BorderStyle bs = BorderStyle.get(m_Rectangle.getBorderStyle());
            // The second argument is the lookup fallback, so a colour that cannot be resolved is
            // passed on as null.
            Color borderColor = StandardColor.lookup(m_Rectangle.getBorderColor(), (Color) null);
            m_Slide.addRectangle(rect, background, bs.ID, borderColor, borderWidth);
        } else {
            // thick border: draw the fill first, then the border inset by half its width
            java.awt.Rectangle rect = new java.awt.Rectangle(xoff + left, yoff + top, width, height);
            String bg = m_Rectangle.getBackgroundColor();
            Color background = StringUtil.notEmpty(bg) ? StandardColor.lookup(bg) : null;
            // This first shape carries only the background; its border arguments are zeroed or
            // null.
            m_Slide.addRectangle(rect, background, 0, null, 0);
            // Example: bounds 0,0,1000x500 with a border width of 40 give a border rectangle at
            // 20,20 sized 960x460.
            rect.x += borderWidth/2;
            rect.y += borderWidth/2;
            rect.width -= borderWidth;
            rect.height -= borderWidth;
            BorderStyle bs = BorderStyle.get(m_Rectangle.getBorderStyle());
            Color borderColor = StandardColor.lookup(m_Rectangle.getBorderColor(), (Color) null);
            m_Slide.addRectangle(rect, null, bs.ID, borderColor, borderWidth);
        }
    }

    /**
     * GRectangle lays out in the rectangle's own units from 0,0. Its drawing is reduced into a
     * bitmap a twentieth of the size, and that bitmap is placed over the rectangle's full slide
     * bounds.
     */
    private void renderImage() throws IOException {
        int xoff = m_Renderer.getXOffset();
        int yoff = m_Renderer.getYOffset();
        int left = m_Rectangle.getLeft();
        int top = m_Rectangle.getTop();
        int width = m_Rectangle.getWidth();
        int height = m_Rectangle.getHeight();
        // Nothing is added to the slide here, but the constructor still renders the children.
        if ((width <= 0) || (height <= 0)) {
            return;
        }
        
        GRectangle grc = new GRectangle(new java.awt.Rectangle(0, 0, width, height));
        grc.setPadding(m_Rectangle.getPaddingLeft(), m_Rectangle.getPaddingTop(), m_Rectangle.getPaddingRight(), m_Rectangle.getPaddingBottom());
        grc.setCurvedClip(m_Rectangle.isCurvedClip());
        grc.setPaddedClip(m_Rectangle.isPaddedClip());

        String backColor = m_Rectangle.getBackgroundColor();
        if (backColor != null) {
            grc.setBackground(StandardColor.lookup(backColor));
        }
        BorderStyle style = BorderStyle.get(m_Rectangle.getBorderStyle());
        int radius = m_Rectangle.getBorderRadius();
        int borderWidth = m_Rectangle.getBorderWidth();
        // sides is a bit mask of the enabled edges: left 1, top 2, right 4, bottom 8. Example: top
        // and bottom only gives 2|8 = 10.
        int sides = 0;
        // With style NONE no border is set at all, whatever the side flags say.
        if (style != BorderStyle.NONE) {
            if (m_Rectangle.isBorderLeft()) {
                sides |= 1;
            }
            if (m_Rectangle.isBorderTop()) {
                sides |= 2;
            }
            if (m_Rectangle.isBorderRight()) {
                sides |= 4;
            }
            if (m_Rectangle.isBorderBottom()) {
                sides |= 8;
            }
            Color color = StandardColor.lookup(m_Rectangle.getBorderColor());
            grc.setBorder(style, borderWidth, color, sides);
        }
        if (radius > 0) {
            grc.setBorderRadius(radius, radius);
        }
        // Integer division clamped to 1 keeps the bitmap at least 1x1. Example: width 1000 and
        // height 15 give 50x1.
        BufferedImage img = new BufferedImage(Math.max(1, width/20), Math.max(1, height/20), BufferedImage.TYPE_INT_ARGB); // one pixel per 20 units
        Graphics2D g2 = img.createGraphics();
        // When GRectangle reports nothing to draw, the transparent bitmap is still added to the
        // slide.
        if (grc.willDraw()) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            g2.scale(.05, .05); // scale to match graphics to PPT
            grc.draw(g2);
            g2.scale(20, 20);
        }
        g2.dispose();
        
        java.awt.Rectangle rect = new java.awt.Rectangle(xoff + left, yoff + top, width, height);
        m_Slide.addImage(rect, img);
    }

    /**
     * A native outline goes around all four edges at once, so a border on only some sides has to
     * take the image path.
     */
    private boolean hasAllBorders() {
        return (m_Rectangle.isBorderLeft() && m_Rectangle.isBorderTop() &&
                m_Rectangle.isBorderRight() && m_Rectangle.isBorderBottom());
    }
    
    private final PPTRenderer m_Renderer;
    private final Slide m_Slide;
    private final Rectangle m_Rectangle;
}

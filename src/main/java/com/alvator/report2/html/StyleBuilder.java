package com.alvator.report2.html;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.font.Font;
import com.alvator.report2.font.FontUtil;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.Grid;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Line;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.Reference;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.logical.model.TOCList;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Converts report units to CSS pixels by integer division by 20, which truncates, so 8000 gives
 * 400px and 39 gives 1px.
 */
public class StyleBuilder implements HTMLConstants
{
    public Style getStyle(Page page)
    {
        PageSetup ps = page.getPageSetup();
        Style style = new Style();
        style.add("position", "relative");
        // The page size comes from the page setup, for example a width of 11906 gives 595px.
        style.add("width", Integer.toString(ps.getWidth() / 20) + "px");
        style.add("height", Integer.toString(ps.getHeight() / 20) + "px");
        return style;
    }

    public Style getStreamedStyle(Page page, int bottom)
    {
        PageSetup ps = page.getPageSetup();
        Style style = new Style();
        style.add("position", "relative");
        style.add("width", Integer.toString(ps.getWidth() / 20) + "px");
        // In streamed output the height follows the supplied bottom rather than the page setup
        // height.
        style.add("height", Integer.toString(bottom / 20) + "px");
        return style;
    }

    public Style getStyle(LogicalElementHolder eh)
    {
        Style style = new Style();
        Color background = StandardColor.lookup(eh.getBackgroundColor());
        // Alpha 0 adds no background at all, and full alpha adds a colour without opacity.
        if (background.getAlpha() > 0) {
            style.add("background-color", rgb(background));
            if (background.getAlpha() < 255) {
                // For example, alpha 128 gives 128 / 255.0 = 0.50196, written as "0.50".
                style.add("opacity", TWO_DP.format(background.getAlpha() / 255.0));
            }
        }
        return style;
    }

    public Style getStyle(Rectangle rc)
    {
        Style style = new Style();
        Color background = StandardColor.lookup(rc.getBackgroundColor());
        if (background.getAlpha() > 0) {
            style.add("background-color", rgb(background));
            if (background.getAlpha() < 255) {
                style.add("opacity", TWO_DP.format(background.getAlpha() / 255.0));
            }
        }
        BorderStyle borderStyle = BorderStyle.get(rc.getBorderStyle());
        if (borderStyle != BorderStyle.NONE) {
            // Any style other than NONE is used as a CSS border-style keyword, after the remapping
            // below.
            String bs = borderStyle.NAME.toLowerCase(Locale.getDefault());
            // Convert non-standard border styles to something like the best match
            // possible from the HTML standard values
            if ("wave".equals(bs))
                bs = "solid";
            else if ("dotdash".equals(bs))
                bs = "solid";
            else if ("dotdotdash".equals(bs))
                bs = "solid";
            boolean left = rc.isBorderLeft();
            boolean top = rc.isBorderTop();
            boolean right = rc.isBorderRight();
            boolean bottom = rc.isBorderBottom();
            // With no side flagged, no border properties are written even though a style is set.
            if (left || right || top || bottom) {
                // Truncates like the position values, so a width of 30 gives 1px and anything
                // under 20 gives 0px.
                String borderWidth = Integer.toString(rc.getBorderWidth() / 20) + "px";
                style.add("border-color", color(rc.getBorderColor()));
                // All four sides use the shorthand properties. Otherwise every side gets its own
                // style and width, with unbordered sides set to none and 0.
                if (left && right && top && bottom) {
                    style.add("border-width", borderWidth);
                    style.add("border-style", bs);
                } else {
                    if (left) {
                        style.add("border-left-style", bs);
                        style.add("border-left-width", borderWidth);
                    } else {
                        style.add("border-left-style", "none");
                        style.add("border-left-width", "0");
                    }
                    if (top) {
                        style.add("border-top-style", bs);
                        style.add("border-top-width", borderWidth);
                    } else {
                        style.add("border-top-style", "none");
                        style.add("border-top-width", "0");
                    }
                    if (right) {
                        style.add("border-right-style", bs);
                        style.add("border-right-width", borderWidth);
                    } else {
                        style.add("border-right-style", "none");
                        style.add("border-right-width", "0");
                    }
                    if (bottom) {
                        style.add("border-bottom-style", bs);
                        style.add("border-bottom-width", borderWidth);
                    } else {
                        style.add("border-bottom-style", "none");
                        style.add("border-bottom-width", "0");
                    }
                }
            }
        }
        return style;
    }

    public Style getStyle(Text t)
    {
        Style style = new Style();
        style.add("color", color(t.getFontColor()));

        Font font = FontUtil.getFont(t);
        style.add("font-family",  font.getName());
        style.add("font-size", (font.getSize() / 20) + "px");
        style.add("font-weight", font.isBold() ? "bold" : "normal");
        style.add("font-style", font.isItalic() ? "italic" : "normal");

        style.add("text-align", t.getTextAlign().toLowerCase(Locale.ENGLISH));

        if (t.isFontUnderline())
            style.add("text-decoration", "underline");
        return style;
    }

    public Style getCellStyle(Grid g)
    {
        Style style = getStyle(g);
        // Removed before adding, so the cell keeps only the centred alignment whatever the base
        // style set.
        style.remove("text-align");
        style.add("text-align", "center");
        // Borders here are always 1px. The side flag controls left and right together.
        if (g.isBoxBorderBottom() && g.isBoxBorderSide() && g.isBoxBorderTop()) {
            style.add("border-color", color(g.getBoxBorderColor()));
            style.add("border-width", "1px");
            style.add("border", "solid");
        } else if (g.isBoxBorderBottom() || g.isBoxBorderSide() || g.isBoxBorderTop()) {
            style.add("border-color", color(g.getBoxBorderColor()));
            style.add("border-width", "1px");
            style.add("border-bottom-style", g.isBoxBorderBottom() ? "solid" : "none");
            style.add("border-top-style", g.isBoxBorderTop() ? "solid" : "none");
            if (g.isBoxBorderSide()) {
                style.add("border-left-style", "solid");
                style.add("border-right-style", "solid");
            } else {
                style.add("border-left-style", "none");
                style.add("border-right-style", "none");
            }
        }
        return style;
    }

    public Style getStyle(Image im)
    {
        return new Style();
    }

    public Style getStyle(Glint glint)
    {
        return new Style();
    }

    public Style getStyle(SVG svg)
    {
        return new Style();
    }

    public Style getStyle(Reference ref)
    {
        return new Style();
    }

    public Style getStyle(Line line)
    {
        // Returns null rather than an empty style, so callers must check before using it.
        return null;
    }

    private String color(String rmlBackgroundColor)
    {
        // Fully transparent colours become "transparent". Any other alpha is dropped from the
        // rgb() value.
        Color c = StandardColor.lookup(rmlBackgroundColor);
        if (c.getAlpha() == 0)
            return "transparent";
        return rgb(c);
    }

    private String rgb(Color c)
    {
        return "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
    }

    /**
     * Adds position info to the supplied style based on this logical elements designated position.
     * The offset values are used for elements which are inside another elements such as grid cells
     * or list elements that have an offset within that element.
     *
     * @param e the logical element in question
     * @param s the style block to add position info to
     * @param offsetX any horizontal offset (in pixels) to apply to the logical elements indicated position.
     * @param offsetY any vertical offset (in pixels) to apply to the logical elements indicated position.
     */
    public void addPositionInfo(LogicalElement e, Style s, int offsetX, int offsetY)
    {
        s.add("position", "absolute");
        // The offsets are already pixels and are added after the element's own position is
        // converted.
        s.add("left", Integer.toString(offsetX + (e.getLeft() / 20)) + "px");
        s.add("top", Integer.toString(offsetY + (e.getTop() / 20)) + "px");
        s.add("width", Integer.toString(e.getWidth() / 20) + "px");
        s.add("height", Integer.toString(e.getHeight() / 20) + "px");
    }

    /**
     * Adds position info to the supplied style.
     *
     * @param s the style block to add position info to
     * @param x the horizontal position (in Unit23ths) measured from the left of the page
     * @param y the vertical position (in Unit23ths) measured from the top of the page
     * @param width the width (in Unit23ths)
     * @param height the height (in Unit23ths)
     */
    public void addPositionInfo(Style s, int x, int y, int width, int height)
    {
        s.add("position", "absolute");
        s.add("left", Integer.toString(x / 20) + "px");
        s.add("top", Integer.toString(y / 20) + "px");
        s.add("width", Integer.toString(width / 20) + "px");
        s.add("height", Integer.toString(height / 20) + "px");
    }

    public void addRectPositionInfo(Rectangle rc, Style s, int offsetX, int offsetY)
    {
        int borderWidth = rc.getBorderWidth();
        BorderStyle borderStyle = BorderStyle.get(rc.getBorderStyle());
        // Without a border this gives the same result as the plain element positioning.
        if (borderStyle == BorderStyle.NONE) {
            addPositionInfo(rc, s, offsetX, offsetY);
        } else {
            s.add("position", "absolute");
            s.add("left", Integer.toString(offsetX + (rc.getLeft() / 20)) + "px");
            s.add("top", Integer.toString(offsetY + (rc.getTop() / 20)) + "px");
            // The border is drawn outside the box, so shrink the box by the border width on each bordered side
            int width = rc.getWidth();
            if (rc.isBorderLeft())
                width -= borderWidth;
            if (rc.isBorderRight())
                width -= borderWidth;
            // Rounds up, unlike the truncating paths. For example, 2000 minus 20 on both sides is
            // 1960, giving 98px, and 1990 gives 99.5, so 100px.
            s.add("width", Integer.toString((int)Math.ceil(width / 20.0F)) + "px");
            int height = rc.getHeight();
            if (rc.isBorderTop())
                height -= borderWidth;
            if (rc.isBorderBottom())
                height -= borderWidth;
            s.add("height", Integer.toString((int)Math.ceil(height / 20.0F)) + "px");
        }
    }

    /**
     * Adds position info to the supplied style.
     *
     * @param eh the logical element holder to add the position information for
     * @param s the style to add the position information to
     * @param offsetX the horizontal position of the containing element
     * @param offsetY the vertical position of the containing element
     */
    public void addPositionInfo(LogicalElementHolder eh, Style s, int offsetX, int offsetY)
    {
        // The holder's own position is never read; only the offsets place it.
        if (eh instanceof TOCList) {
            // TOC lists span the full width, with a fixed height per entry
            int children = eh.getLogicalElementCount();
            s.add("position", "absolute");
            s.add("left", Integer.toString(offsetX) + "px");
            s.add("top", Integer.toString(offsetY) + "px");
            s.add("width", "100%");
            // For example, 5 entries give 60px. The per-entry height is in pixels and does not
            // depend on the font.
            s.add("height", 12 * children + "px");
        } else {
            s.add("position", "absolute");
            s.add("left", Integer.toString(offsetX) + "px");
            s.add("top", Integer.toString(offsetY) + "px");
            s.add("width", Integer.toString(eh.getWidth() / 20) + "px");
            s.add("height", Integer.toString(eh.getHeight() / 20) + "px");
        }
    }

    private static final DecimalFormat TWO_DP = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
}

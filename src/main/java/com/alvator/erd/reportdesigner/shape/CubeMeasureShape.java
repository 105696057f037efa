/*
 * Renders one non-interactive measure cell of a cube table, labelled with a name produced by the
 * measure's aggregation function. layout sizes the stored rectangle from that label in the model's
 * font. The owning cube table then positions the cell, and draw paints the padded, filled and
 * bordered box followed by the label. As in the header shape, model coordinates are twenty times
 * font units: sizes are divided by 20 for fonts, metrics are multiplied by 20, and text is drawn
 * under a temporary 20x scale.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.arch.Elixir;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.Icon;

public class CubeMeasureShape
        extends UiModelElementShape {

    public CubeMeasureShape() {
    }

    public CubeMeasureShape(CubeMeasure cm) {
        setModel(cm);
    }

    //----- UiModelElementShape Implementation Methods -----%<-----

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public String getName() {
        // The function is fetched from the IFunctionFactory that Elixir returns, keyed by the cube
        // data type and the measure's function, and it builds the label from the measure name.
        // Both layout and draw call this, so the lookup runs on every layout and every paint.
        CubeMeasure m = (CubeMeasure) m_Model;
        IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
        Function f = ff.getFunction(CubeHelper.CUBE_DATA_TYPE, m.getFunction());
        return f.getResultName(m.getName());
    }

    @Override
    public Icon getIcon() {
        return MEASURE_ICON;
    }

    public void getChildRect(Rectangle rc) {
        // no children: same as own rectangle
        getRect(rc);
    }

    @Override
    public void sizeToFitChildren() {
        // ignore
    }

    @Override
    public Rectangle getRect() {
        // Returns the live rectangle, which layout and the cube table edit in place.
        return m_Rectangle;
    }

    @Override
    public void getRect(Rectangle rc) {
        rc.x = m_Rectangle.x;
        rc.y = m_Rectangle.y;
        rc.width = m_Rectangle.width;
        rc.height = m_Rectangle.height;
    }

    @Override
    public void setRect(Rectangle rc) {
        // Stores the caller's rectangle object itself rather than copying its values.
        m_Rectangle = rc;
    }

    public void layout(Graphics2D g) {
        CubeMeasure h = (CubeMeasure) m_Model;

        int attr = 0;
        if (h.isFontBold()) attr |= Font.BOLD;
        if (h.isFontItalic()) attr |= Font.ITALIC;
        Font f = new Font(h.getFontName(), attr, h.getFontSize() / 20);
        // The float size keeps fractions that the integer constructor drops, e.g. 210 gives 10.5
        // points.
        f = f.deriveFont(h.getFontSize() / 20f);
        FontMetrics fm = g.getFontMetrics(f);
        // Unlike the header there is no fixed 80-unit extra: a 60-pixel label with margins of 20
        // and 20 gives 60 * 20 + 40 = 1240.
        m_Rectangle.width = fm.stringWidth(getName()) * 20 +
                h.getLeftMargin() + h.getRightMargin();

        m_Rectangle.height = fm.getHeight() * 20 +
                h.getTopMargin() + h.getBottomMargin();
    }

    @Override
    public void draw(Graphics2D g) {
        CubeMeasure h = (CubeMeasure) m_Model;

        // The superclass paints first, then the box, then the label on top of both.
        super.draw(g);

        GRectangle grc = getGRectangle(h);
        grc.draw(g);

        int attr = 0;
        if (h.isFontBold()) attr |= Font.BOLD;
        if (h.isFontItalic()) attr |= Font.ITALIC;
        Font f = new Font(h.getFontName(), attr, h.getFontSize() / 20);
        f = f.deriveFont(h.getFontSize() / 20f);
        AttributedString as = new AttributedString(getName());
        as.addAttribute(TextAttribute.FONT, f);
        if (h.isFontUnderline())
            as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (h.isFontStrikethrough())
            as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        as.addAttribute(TextAttribute.FOREGROUND, StandardColor.lookup(h.getFontColor()));
        TextLayout layout = new TextLayout(as.getIterator(), g.getFontRenderContext());

        float tw = (float) layout.getBounds().getWidth();
        // The alignment is read from getTextAlignment, and any value other than Right or Center
        // leaves the label flush left.
        String align = h.getTextAlignment();
        Rectangle rc = grc.getChildRect();
        float x = rc.x / 20f;
        if ("Right".equals(align))
            x += (rc.width / 20f - tw);
        else if ("Center".equals(align))
            x += (rc.width / 20f - tw) / 2f;
        // This centres the ascent in the inner area, e.g. top 20, height 20 and ascent 10 give a
        // baseline at 35.
        float y = (rc.y / 20f + rc.height / 20f -
                (rc.height / 20f - layout.getAscent()) / 2f);
        // The 0.05 scale after drawing restores the transform; without it every later drawing on
        // this Graphics2D would be enlarged twentyfold.
        g.scale(20d, 20d);
        layout.draw(g, x, y);
        g.scale(0.05, 0.05);
    }

    @Override
    public boolean isHandleLocked(int id) {
        boolean ret = super.isHandleLocked(id);
        // Ids below 5 are always locked, on top of the superclass's own locking.
        if (!ret) ret = id < 5;
        return ret;
    }

    //----- Internal Implementation Methods -----%<-----

    protected GRectangle getGRectangle(CubeMeasure measure) {
        GRectangle grc = new GRectangle(m_Rectangle);
        grc.setPadding(
                measure.getPaddingLeft(),
                measure.getPaddingTop(),
                measure.getPaddingRight(),
                measure.getPaddingBottom()
        );
        // The background is a single colour handed to the box, unlike the corner gradient the
        // header paints.
        grc.setBackground(StandardColor.lookup(measure.getBackgroundColor()));
        BorderStyle style = BorderStyle.get(measure.getBorderStyle());
        if (style != BorderStyle.NONE) {
            Color color = StandardColor.lookup(measure.getBorderColor());
            int width = measure.getBorderWidth();
            int sides = getSides(measure);
            grc.setBorder(style, width, color, sides);
        }

        return grc;
    }

    /**
     * Builds a new rectangle from the model's stored position and size, independent of the
     * laid-out m_Rectangle.
     */
    protected Rectangle getRect(CubeMeasure measure) {
        return new Rectangle(
                measure.getLeft(),
                measure.getTop(),
                measure.getWidth(),
                measure.getHeight()
        );
    }

    /**
     * For example, all four sides give 1 | 2 | 4 | 8 = 15.
     */
    protected int getSides(CubeMeasure measure) {
        // bit flags: 1 left, 2 top, 4 right, 8 bottom
        int sides = 0;
        if (measure.isBorderLeft()) sides |= 1;
        if (measure.isBorderTop()) sides |= 2;
        if (measure.isBorderRight()) sides |= 4;
        if (measure.isBorderBottom()) sides |= 8;
        return sides;
    }

    //----- Fields -----%<-----

    private Rectangle m_Rectangle = new Rectangle(0, 0, 1200, 400);
    private Icon MEASURE_ICON = ERDIcons.CUBE_MEASURE;

}

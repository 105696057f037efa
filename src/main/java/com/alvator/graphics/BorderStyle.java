package com.alvator.graphics;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Border and line styles. Each style has a stored name (the property value, e.g. "Dashed") and a
 * numeric id; the ids are also used as Glint pen style numbers for rectangles.
 */
public final class BorderStyle
{
    public static final BorderStyle NONE = new BorderStyle(0, "None");
    public static final BorderStyle SOLID = new BorderStyle(1, "Solid");
    public static final BorderStyle DASHED = new BorderStyle(2, "Dashed");
    public static final BorderStyle DOTTED = new BorderStyle(3, "Dotted");
    public static final BorderStyle DOUBLE = new BorderStyle(4, "Double");
    public static final BorderStyle GROOVE = new BorderStyle(5, "Groove");
    public static final BorderStyle RIDGE = new BorderStyle(6, "Ridge");
    public static final BorderStyle INSET = new BorderStyle(7, "Inset");
    public static final BorderStyle OUTSET = new BorderStyle(8, "Outset");
    public static final BorderStyle DOTDASH = new BorderStyle(9, "DotDash");
    public static final BorderStyle DOTDOTDASH = new BorderStyle(10, "DotDotDash");
    public static final BorderStyle WAVE = new BorderStyle(11, "Wave");

    private static final BorderStyle[] STYLES = {
        NONE, SOLID, DASHED, DOTTED, DOUBLE, GROOVE, RIDGE, INSET, OUTSET, DOTDASH, DOTDOTDASH, WAVE
    };

    /** The numeric id, 0 (None) to 11 (Wave). */
    public final int ID;
    /** The stored name, e.g. "DotDash". */
    public final String NAME;

    private BorderStyle(int id, String name)
    {
        ID = id;
        NAME = name;
    }

    /**
     * Looks a style up by name, ignoring case and surrounding blanks. Null and unknown names give
     * NONE, never null.
     */
    public static BorderStyle get(String name)
    {
        if (name == null)
        {
            return NONE;
        }
        String s = name.trim();
        for (BorderStyle style : STYLES)
        {
            if (style.NAME.equalsIgnoreCase(s))
            {
                return style;
            }
        }
        return NONE;
    }

    /**
     * Looks a style up by id. Ids outside 0..11 give NONE.
     */
    public static BorderStyle get(int id)
    {
        if (id < 0 || id >= STYLES.length)
        {
            return NONE;
        }
        return STYLES[id];
    }

    /**
     * Returns the stroke for a style id at the given width. Dash lengths scale with the width
     * (a width below 1 dashes as if 1). Styles drawn with special geometry (double, groove, ridge,
     * inset, outset, wave) and NONE give a plain solid stroke.
     */
    public static Stroke getStroke(float width, int id)
    {
        float w = Math.max(width, 0f);
        float u = Math.max(width, 1f);
        switch (id)
        {
        case 2: // Dashed
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] { 3 * u, 3 * u }, 0f);
        case 3: // Dotted
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] { u, u }, 0f);
        case 9: // DotDash
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] { u, u, 3 * u, u }, 0f);
        case 10: // DotDotDash
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                new float[] { u, u, u, u, 3 * u, u }, 0f);
        default:
            return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        }
    }

    /**
     * Returns the stroke for this style at the given width.
     */
    public Stroke getStroke(float width)
    {
        return getStroke(width, ID);
    }

    public String toString()
    {
        return NAME;
    }
}

package com.alvator.opc.ppt;

import java.awt.Color;

/**
 * Formatting of a text shape on a slide.
 */
public class TextInfo
{
    /** Typeface name, e.g. "Arial". */
    public String fontName;
    /** Font size in twentieths of a point. */
    public int fontSize;
    public Color fontColor;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    /** Clockwise rotation in degrees: 0, 90, 180 or 270. */
    public int rotation;
    /** DrawingML paragraph alignment: "l", "ctr", "r" or "just". */
    public String alignment = "l";
}

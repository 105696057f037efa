package com.alvator.graphics.font;

/**
 * Measures text in one font. All results are in twips (points times 20), the same units as the
 * font size.
 */
public interface IFontMeasurer
{
    /** Ascent plus descent plus leading. */
    float getHeight();

    float getAscent();

    /** The descent, as a positive value. */
    float getDescent();

    float getLeading();

    float getWidth(String s);

    float getWidth(String s, int offset, int len);

    float getWidth(char[] cs, int offset, int len);

    float getCharWidth(char ch);
}

package com.alvator.graphics.text;

import java.awt.font.TextLayout;

/**
 * One laid-out line of a TextBuilder: the character range it covers (relative to the start of the
 * builder's text) and its layout.
 */
public class TextLine
{
    public TextLine(int beginIndex, int endIndex, TextLayout layout)
    {
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.layout = layout;
    }

    /** Index of the first character of the line. */
    public final int beginIndex;
    /** Index one past the last character of the line. */
    public final int endIndex;
    /** The layout of the line, unjustified. */
    public final TextLayout layout;

    /** Offset of the line from the top of the text block. */
    float top;
    /** Indent of the line from the left edge. */
    float indent;
    /** Vertical space the line takes. */
    float advance;
}

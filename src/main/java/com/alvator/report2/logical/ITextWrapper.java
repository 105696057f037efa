package com.alvator.report2.logical;

import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.util.Iterator;

/**
 * Breaks a text into lines that fit a box.
 */
public interface ITextWrapper
{
    /**
     * One laid out line of text.
     */
    public static class Text
    {
        /** The characters of the line. */
        public String line;

        /** The layout of the line, when the wrapper measured it with one. */
        public TextLayout layout;

        /** Where the line is placed. */
        public Rectangle rc = new Rectangle();

        /** True for the last line of a paragraph (before a line break or the end). */
        public boolean lastLineOfParagraph;
    }

    /**
     * Breaks the text into lines.
     */
    public void doLayout();

    /**
     * The lines made by doLayout, top to bottom.
     */
    public Iterator<Text> getLines();

    /**
     * The height taken by the lines.
     */
    public int getHeight();
}

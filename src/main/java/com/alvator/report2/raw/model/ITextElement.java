package com.alvator.report2.raw.model;

/**
 * An element that draws text in a font of its own.
 */
public interface ITextElement
{
    public String getFontName();

    public void setFontName(String fontName);

    public int getFontSize();

    public void setFontSize(int fontSize);

    public String getFontColor();

    public void setFontColor(String fontColor);

    public boolean isFontBold();

    public void setFontBold(boolean fontBold);

    public boolean isFontItalic();

    public void setFontItalic(boolean fontItalic);

    public boolean isFontUnderline();

    public void setFontUnderline(boolean fontUnderline);

    public boolean isFontStrikethrough();

    public void setFontStrikethrough(boolean fontStrikethrough);
}

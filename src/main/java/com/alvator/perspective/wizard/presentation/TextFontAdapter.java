/*
 * Exposes a Font through the IFontHolder interface, passing name, size, colours, bold and italic
 * straight to it. Strikethrough and underline are not kept: their getters return false and their
 * setters do nothing, and supportsDecorations says so. The second gradient colour goes to an
 * optional IGradientExtension, and supportsGradient reports whether one was supplied.
 */
package com.alvator.perspective.wizard.presentation;

import com.alvator.perspective.model.Font;
import com.alvator.perspective.view.IFontHolder;

/**
 * TextFontAdapter
 */
public class TextFontAdapter implements IFontHolder
{
    /**
     * grad may be null when the holder has no gradient; the font is used by every other accessor.
     */
    public TextFontAdapter( Font font, IGradientExtension grad )
    {
        m_Font = font;
        m_Gradient = grad;
    }

    public String getFontColor()
    {
        return m_Font.getForeground();
    }

    public String getFontName()
    {
        return m_Font.getName();
    }

    public int getFontSize()
    {
        return m_Font.getSize();
    }

    public boolean isFontBold()
    {
        return m_Font.isBold();
    }

    public boolean isFontItalic()
    {
        return m_Font.isItalic();
    }

    /**
     * Always false, to match the setter below, which discards the value.
     */
    public boolean isFontStrikethrough()
    {
        return false;
    }

    public boolean isFontUnderline()
    {
        return false;
    }

    public void setFontBold( boolean b )
    {
        m_Font.setBold( b );
    }

    public void setFontColor( String color )
    {
        m_Font.setForeground( color );
    }

    public void setFontItalic( boolean b )
    {
        m_Font.setItalic( b );
    }

    public void setFontName( String name )
    {
        m_Font.setName( name );
    }

    public void setFontSize( int sz )
    {
        m_Font.setSize( sz );
    }

    /**
     * Values are ignored, because supportsDecorations reports that decorations are not supported.
     */
    public void setFontStrikethrough( boolean b )
    {
    }

    public void setFontUnderline( boolean b )
    {
    }

    public String getBackgroundColor()
    {
        return m_Font.getBackground();
    }

    public void setBackgroundColor( String color )
    {
        m_Font.setBackground( color );
    }

    public boolean supportsDecorations()
    {
        return false;
    }

    public boolean supportsGradient()
    {
        // Callers should check this before using the two gradient methods below.
        return m_Gradient != null;
    }

    public String getBackgroundColor2()
    {
        // With no gradient extension supplied, this throws NullPointerException; the same holds
        // for the setter.
        return m_Gradient.getBackgroundColor2();
    }

    public void setBackgroundColor2( String color )
    {
        m_Gradient.setBackgroundColor2( color );
    }

    private Font m_Font;
    private IGradientExtension m_Gradient;
}

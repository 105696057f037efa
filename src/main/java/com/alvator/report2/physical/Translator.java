/*
 * Wraps a graphics render context and adds up the X and Y offsets it applies, so the caller can
 * later undo exactly its own translations, on both axes or on Y alone, without disturbing
 * translations made by anyone else.
 */
package com.alvator.report2.physical;

class Translator {
    
    /**
     * Constructor
     */
    public Translator(
                    GraphicalRenderContext         cxt
    ) {
        m_Context = cxt;
    }
    
    public void translate(
                    int x,
                    int y
    ) {
        m_X += x;
        m_Y += y;
        m_Context.translate(x, y);
    }
    
    public void revert() {
        m_Context.translate(-m_X, -m_Y);
        m_X = 0;
        m_Y = 0;
    }

    public void revertY() {
        m_Context.translate(0, -m_Y);
        m_Y = 0;
    }
        
    public int getY() {
        return m_Y;
    }
    
    private GraphicalRenderContext  m_Context;
    private int             m_X;
    private int             m_Y;

}

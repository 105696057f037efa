package com.alvator.editor;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A styled document that colours its text with a Highlighter after every edit. Text inserted or
 * pasted keeps no attributes of its own.
 */
class HighlightDocument extends DefaultStyledDocument
{
    /**
     * Finds the coloured ranges of a text.
     */
    interface Highlighter
    {
        /**
         * Calls doc.colour for each range to colour; the rest stays plain.
         */
        void highlight(String text, HighlightDocument doc);
    }

    HighlightDocument(Highlighter highlighter)
    {
        m_Highlighter = highlighter;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException
    {
        super.insertString(offs, str, PLAIN);
        rehighlight();
    }

    @Override
    public void remove(int offs, int len)
        throws BadLocationException
    {
        super.remove(offs, len);
        rehighlight();
    }

    /**
     * Colours a range.
     */
    void colour(int start, int length, Color color, boolean bold)
    {
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setForeground(set, color);
        StyleConstants.setBold(set, bold);
        setCharacterAttributes(start, length, set, true);
    }

    private void rehighlight()
    {
        if (m_Highlighter == null || m_Pending) {
            return;
        }
        m_Pending = true;
        Runnable r = new Runnable()
        {
            public void run()
            {
                m_Pending = false;
                try {
                    String text = getText(0, getLength());
                    setCharacterAttributes(0, getLength(), PLAIN, true);
                    m_Highlighter.highlight(text, HighlightDocument.this);
                } catch (BadLocationException ex) {
                    // the text changed meanwhile; the next edit highlights again
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(r);
        } else {
            r.run();
        }
    }

    private static final SimpleAttributeSet PLAIN = new SimpleAttributeSet();
    private static final long serialVersionUID = 1L;

    private final Highlighter m_Highlighter;
    private boolean m_Pending;
}

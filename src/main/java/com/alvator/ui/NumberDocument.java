package com.alvator.ui;

import java.awt.Toolkit;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that holds only a decimal number, or the start of one while it is typed:
 * an optional minus sign, digits and at most one '.' (e.g. "-", "12.", "-0.5"). Input that would
 * make anything else is refused with a beep.
 */
@SuppressWarnings("serial")
public class NumberDocument extends PlainDocument
{
    private static final Pattern NUMBER = Pattern.compile("-?[0-9]*\\.?[0-9]*");

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null || str.length() == 0) {
            return;
        }
        String current = getText(0, getLength());
        String result = current.substring(0, offs) + str + current.substring(offs);
        if (!isAllowed(result)) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        super.insertString(offs, str, a);
    }

    /**
     * True if text may be the whole content of the document.
     */
    protected boolean isAllowed(String text)
    {
        return NUMBER.matcher(text).matches();
    }
}

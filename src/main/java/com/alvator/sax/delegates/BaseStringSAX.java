package com.alvator.sax.delegates;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.SAXException;

/**
 * Reads the text of an element, whatever its name, as a string. Child elements are skipped.
 * The element written by {@link BaseStringSAXOut} reads back as the same string; an empty
 * element gives "".
 */
public class BaseStringSAX extends BasicSAXDelegate {

    public Object getObject() {
        return m_Text.toString();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.characters(ch, start, length);
        } else {
            m_Text.append(ch, start, length);
        }
    }

    private final StringBuilder m_Text = new StringBuilder();
}

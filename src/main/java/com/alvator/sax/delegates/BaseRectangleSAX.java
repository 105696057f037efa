package com.alvator.sax.delegates;

import com.alvator.sax.BasicSAXDelegate;

import java.awt.Rectangle;

import org.xml.sax.Attributes;

/**
 * Reads a {@link Rectangle} from the "x", "y", "width" and "height" attributes of an element,
 * whatever its name, as written by {@link BaseRectangleSAXOut}. Missing attributes are 0.
 */
public class BaseRectangleSAX extends BasicSAXDelegate {

    public Object getObject() {
        return m_Rectangle;
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        m_Rectangle.x = getInt(atts, "x");
        m_Rectangle.y = getInt(atts, "y");
        m_Rectangle.width = getInt(atts, "width");
        m_Rectangle.height = getInt(atts, "height");
        super.initAttributes(atts);
    }

    private static int getInt(Attributes atts, String name) {
        String value = atts.getValue(name);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            m_Log.error("Bad rectangle " + name + ": " + value);
            return 0;
        }
    }

    private final Rectangle m_Rectangle = new Rectangle();
}

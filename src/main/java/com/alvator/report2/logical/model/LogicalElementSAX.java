/*
 * Reads an element's Left, Top and Width attributes into a LogicalElement, then lets the parent
 * class read the rest of the attributes. Other start tags and every end tag go to the parent
 * class. The target must be set through setLogicalElement before parsing. That object is also
 * registered with the parent as its sizable element, and getObject returns it.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class LogicalElementSAX extends SizableElementSAX {
    protected LogicalElement m_LogicalElement;

    /**
     * Both references point at one object, so values read here and values read by the parent class
     * land on the same bean.
     */
    protected void setLogicalElement(LogicalElement obj) {
        m_LogicalElement = obj;
        setSizableElement(obj);
    }

    @Override
    public Object getObject() {
        return m_LogicalElement;
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        // Attributes are read only on the first start of this delegate's own tag. Later or other
        // starts go to the parent class.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        // values with a "pt" suffix are scaled by 20
        String left = atts.getValue("Left");
        if (null != left) {
            int i = 0;
            try {
                i = Integer.parseInt(left);
            } catch (NumberFormatException ex) {
                // "12pt" fails the plain parse, loses its suffix and becomes 12 * 20 = 240. "12
                // pt" also works because the number is trimmed. A value that fails both parses, or
                // has no suffix, leaves i at 0, and that 0 is still stored.
                if (left.endsWith("pt")) {
                    left = left.substring(0, left.length() - 2).trim();
                    try {
                        i = 20 * Integer.parseInt(left);
                    } catch (NumberFormatException nfe) {
                        m_Log.error("Can't process Left : " + atts.getValue("Left"));
                    }
                }
            }
            m_LogicalElement.setLeft(i);
        }
        String top = atts.getValue("Top");
        if (null != top) {
            int i = 0;
            try {
                i = Integer.parseInt(top);
            } catch (NumberFormatException ex) {
                // Same rules as Left: "3pt" is stored as 60, and any other unparseable value as 0.
                if (top.endsWith("pt")) {
                    top = top.substring(0, top.length() - 2).trim();
                    try {
                        i = 20 * Integer.parseInt(top);
                    } catch (NumberFormatException nfe) {
                        m_Log.error("Can't process Top : " + atts.getValue("Top"));
                    }
                }
            }
            m_LogicalElement.setTop(i);
        }
        String width = atts.getValue("Width");
        if (null != width) {
            int i = 0;
            try {
                i = Integer.parseInt(width);
            } catch (NumberFormatException ex) {
                if (width.endsWith("pt")) {
                    width = width.substring(0, width.length() - 2).trim();
                    try {
                        i = 20 * Integer.parseInt(width);
                    } catch (NumberFormatException nfe) {
                        m_Log.error("Can't process Width : " + atts.getValue("Width"));
                    }
                }
            }
            m_LogicalElement.setWidth(i);
        }
        // Runs after the three fields are set, so the parent class handles its own attributes
        // last.
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;
}

/*
 * Builds a Position from the attributes of its start element while parsing SAX events. It handles
 * no child elements itself, so every other event goes to BasicSAXDelegate.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class PositionSAX extends BasicSAXDelegate {
    public PositionSAX() {
        this("position");
    }

    public PositionSAX(String tag) {
        m_Tag = tag;
        setPosition(new Position());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setPosition(Position obj) {
        m_Position = obj;
    }

    public Object getObject() {
        return m_Position;
    }

    protected void doStart(String localName, Attributes atts) {
        // Attributes are read only while not yet initialized, and only from an element whose name
        // matches the tag given to the constructor.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        // A missing pos, anchor or pivot attribute sets that field to null.
        m_Position.setPosition(atts.getValue("pos"));
        m_Position.setAnchor(atts.getValue("anchor"));
        m_Position.setPivot(atts.getValue("pivot"));
        String angle = atts.getValue("angle");
        // A missing angle leaves the current value, which is 0 for a new Position. "45" gives 45
        // and "12pt" gives 240. Other unparsable text gives 0 without logging, and a "pt" value
        // with a bad number gives 0 with an error logged.
        if (angle != null) {
            int angleValue = 0;
            try {
                angleValue = Integer.parseInt(angle);
            } catch (NumberFormatException ex) {
                // a value given in points is scaled by 20
                if (angle.endsWith("pt")) {
                    angle = angle.substring(0, angle.length() - 2).trim();
                    try {
                        angleValue = Integer.parseInt(angle) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Angle : "
                            + atts.getValue("angle"));
                    }
                }
            }
            m_Position.setAngle(angleValue);
        }
        // The superclass step runs after this class's fields are set.
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    private String m_Tag;

    protected Position m_Position;
}

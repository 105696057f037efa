/*
 * Builds a PolarUi from SAX events. The constructor creates an empty bean, and the element named
 * by the tag supplies its attributes. "axis" and "value" children are parsed by their own
 * delegates, whose results are attached when each child element ends.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class PolarUiSAX extends AbstractUiSAX {
    public PolarUiSAX() {
        this("polar-ui");
    }

    public PolarUiSAX(String tag) {
        m_Tag = tag;
        setPolarUi(new PolarUi());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setPolarUi(PolarUi obj) {
        m_PolarUi = obj;
        // Registering the same object with the superclass lets AbstractUiSAX fill inherited fields
        // on the bean that getObject returns.
        setAbstractUi(obj);
    }

    public Object getObject() {
        return m_PolarUi;
    }

    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else if (localName.equals("axis")) {
            // A fresh delegate is made for each child element, and doEnd reads its result back
            // from m_Delegate.
            m_Delegate = new AxisSAX("axis");
        } else if (localName.equals("value")) {
            m_Delegate = new ValueSAX("value");
        } else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        if (localName.equals("axis")) {
            m_PolarUi.setAxis((Axis) m_Delegate.getObject());
        } else if (localName.equals("value")) {
            m_PolarUi.setValue((Value) m_Delegate.getObject());
        } else {
            // Any other end tag is left to the superclass.
            super.doEnd(localName);
        }
    }

    private String m_Tag;

    protected PolarUi m_PolarUi;
}

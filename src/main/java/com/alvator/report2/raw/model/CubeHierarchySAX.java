/*
 * Builds a CubeHierarchy during SAX parsing. The first start of its own tag sets the name. Each
 * nested cube-level element is parsed by a fresh CubeLevelSAX delegate, and when that element ends
 * its CubeLevel is appended, so levels keep document order.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class CubeHierarchySAX    extends BasicSAXDelegate   {

    public CubeHierarchySAX() {
        this("cube-hierarchy");
    }

    public CubeHierarchySAX(String alternateTag) {
        m_Tag = alternateTag;
        setCubeHierarchy(new CubeHierarchy());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setCubeHierarchy(CubeHierarchy v) {
        m_CubeHierarchy = v;
    }

    public Object getObject() {
        return m_CubeHierarchy;
    }

    protected void doStart(String localName, Attributes attributes) {
        // Attribute setup runs only while m_AttributesInitialized is false; other unmatched
        // elements fall through to the base delegate.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(attributes);
        }
        else if (localName.equals("cube-level")) {
            m_Delegate = new CubeLevelSAX("cube-level");
        }
        else {
            super.doStart(localName, attributes);
        }
    }

    protected void initAttributes(Attributes attributes) {
        m_CubeHierarchy.setName(attributes.getValue("name"));
        super.initAttributes(attributes);
    }

    protected void doEnd(String localName) {
        if (localName.equals("cube-level")) {
            // The delegate created in doStart for this element holds the finished level.
            CubeLevel o = (CubeLevel)m_Delegate.getObject();
            m_CubeHierarchy.addLevel(o);
        }
        else {
            super.doEnd(localName);
        }
    }

    protected CubeHierarchy m_CubeHierarchy;
    private String m_Tag;
}

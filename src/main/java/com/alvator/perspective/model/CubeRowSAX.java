/*
 * Builds a CubeRow from SAX events. A fresh row is made at construction, attributes on the row's
 * own element go to the base initialiser, and each nested "level" element is parsed by a
 * CubeLevelSAX whose result is appended to the row when that element ends.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class CubeRowSAX extends BasicSAXDelegate {

    public CubeRowSAX() {
        this("row");
    }

    public CubeRowSAX(String tag) {
        m_Tag = tag;
        setCubeRow(new CubeRow());
    }

    public String getTag() {
        return m_Tag;
    }
    private String m_Tag;

    protected void setCubeRow(CubeRow obj) {
        m_CubeRow = obj;
    }

    public Object getObject() {
        return m_CubeRow;
    }
    protected CubeRow m_CubeRow;

    /**
     * The row's own attributes are read only while m_AttributesInitialized is false. Each "level"
     * start makes a new CubeLevelSAX, and doEnd later reads that same m_Delegate to collect its
     * result.
     */
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else if (localName.equals("level")) {
            m_Delegate = new CubeLevelSAX("level");
        } else {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {

        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        if (localName.equals("level")) {
            CubeLevel value = (CubeLevel)m_Delegate.getObject();
            m_CubeRow.addItem(value);
        } else {
            super.doEnd(localName);
        }
    }
}

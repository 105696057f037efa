/*
 * Reads a cube-column element by registering a CubeColumn as the object that CubeHeaderSAX fills.
 * CubeHeaderSAX does all attribute and nested cube-level parsing, and this class adds the tag
 * check.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class CubeColumnSAX extends CubeHeaderSAX {

    protected CubeColumn m_CubeColumn;
    private String m_Tag;

    public CubeColumnSAX() {
        this("cube-column");
    }

    public CubeColumnSAX(String tag) {
        m_Tag = tag;
        setCubeColumn(new CubeColumn());
    }

    public String getTag() {
        return m_Tag;
    }

    /**
     * Registers the object with the header parser as well, so the header attributes and cube
     * levels land on the same CubeColumn.
     */
    protected void setCubeColumn(CubeColumn obj) {
        m_CubeColumn = obj;
        setCubeHeader(obj);
    }

    public Object getObject() {
        return m_CubeColumn;
    }

    protected void doStart(String localName, Attributes atts) {

        // The tag check uses this class's m_Tag, "cube-column" by default; it then calls
        // initAttributes, which passes straight to CubeHeaderSAX.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {

            initAttributes(atts);
        } else {

            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {

        super.doEnd(localName);
    }
}

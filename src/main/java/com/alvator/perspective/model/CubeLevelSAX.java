/*
 * Builds a CubeLevel from SAX events: the constructor creates an empty level, doStart copies the
 * attributes of the first element with the delegate's tag onto it, and getObject returns that same
 * instance.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * <code>CubeLevel</code>'s XML persistence delegate class for loading <code>CubeLevel</code> XML.
 */
public class CubeLevelSAX extends BasicSAXDelegate {
    protected CubeLevel m_CubeLevel;
    private String m_Tag;

    public CubeLevelSAX() {
        this("level");
    }

    public CubeLevelSAX(String tag) {

        m_Tag = tag;
        setCubeLevel(new CubeLevel());

    }

    public String getTag() { return m_Tag; }

    protected void setCubeLevel(CubeLevel obj) {
        m_CubeLevel = obj;
    }

    public Object getObject() {
        return m_CubeLevel;
    }

    protected void doStart(String name, Attributes attr) {
        // Only the first matching tag is read here; once m_AttributesInitialized is true, a later
        // element with this name goes to the superclass.
        if (!m_AttributesInitialized && name.equals(m_Tag))
            initAttributes(attr);
        else
            super.doStart(name, attr);
    }

    protected void initAttributes(Attributes attr) {
        String str;

        m_CubeLevel.setName(attr.getValue("name"));
        // An absent sort or group-on attribute sets null, replacing the "Ascending" and "Each
        // Value" values from the no-argument CubeLevel constructor.
        m_CubeLevel.setSort(attr.getValue("sort"));
        m_CubeLevel.setGroupOn(attr.getValue("group-on"));
        m_CubeLevel.setGroupData(attr.getValue("group-data"));
        m_CubeLevel.setDerivedField(attr.getValue("derived-field"));
        str = attr.getValue("hide-totals");
        // Only the exact string "Yes" gives true; an absent attribute leaves the current value.
        if (str != null) {
            m_CubeLevel.setHideTotals("Yes".equals(str));
        }
        m_CubeLevel.setTotalTitle(attr.getValue("total-title"));
        super.initAttributes(attr);
    }

    protected void doEnd(String name) {
        super.doEnd(name);
    }
}

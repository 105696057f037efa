/*
 * Builds a CubeLevel from the attributes on the first start of its own tag. Nested elements are
 * left to the base delegate, and nothing is collected when the element ends.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class CubeLevelSAX    extends BasicSAXDelegate   {

    public CubeLevelSAX() {
        this("cube-level");
    }

    public CubeLevelSAX(String alternateTag) {
        m_Tag = alternateTag;
        setCubeLevel(new CubeLevel());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setCubeLevel(CubeLevel v) {
        m_CubeLevel = v;
    }

    public Object getObject() {
        return m_CubeLevel;
    }

    protected void doStart(String localName, Attributes attributes) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(attributes);
        }
        else {
            super.doStart(localName, attributes);
        }
    }

    /**
     * Each string setter receives getValue's result directly, so a missing sort or group-on
     * attribute overwrites the constructor defaults with null.
     */
    protected void initAttributes(Attributes attributes) {
        m_CubeLevel.setName(attributes.getValue("name"));
        m_CubeLevel.setSort(attributes.getValue("sort"));
        m_CubeLevel.setGroupOn(attributes.getValue("group-on"));
        m_CubeLevel.setGroupData(attributes.getValue("group-data"));
        m_CubeLevel.setDerivedField(attributes.getValue("derived-field"));
        String hideTotals;
        hideTotals = attributes.getValue("hide-totals");
        // hide-totals changes only when the attribute is present. Any value other than exactly
        // "Yes", for example "yes" or "True", sets it to false.
        if (hideTotals != null) {
            m_CubeLevel.setHideTotals("Yes".equals(hideTotals));
        }
        m_CubeLevel.setTotalTitle(attributes.getValue("total-title"));
        super.initAttributes(attributes);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

    protected CubeLevel m_CubeLevel;
    private String m_Tag;
}

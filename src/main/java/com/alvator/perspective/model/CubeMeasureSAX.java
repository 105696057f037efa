/*
 * Builds a CubeMeasure from the SAX events of one measure element and its nested children. doStart
 * copies the measure's own attributes. For a nested format or cell-render element, it installs a
 * new child delegate in m_Delegate. doEnd then takes that delegate's object and attaches it to the
 * measure, so each child's end must arrive while its delegate is still in m_Delegate.
 */
package com.alvator.perspective.model;

import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.FormatSAX;
import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * <code>CubeMeasure</code>'s XML persistence delegate class for loading <code>CubeMeasure</code> XML.
 */
public class CubeMeasureSAX extends BasicSAXDelegate {
    protected CubeMeasure m_CubeMeasure;
    private String m_Tag;

    public CubeMeasureSAX() {
        this("measure");
    }

    public CubeMeasureSAX(String tag) {

        m_Tag = tag;
        setCubeMeasure(new CubeMeasure());

    }

    public String getTag() { return m_Tag; }

    protected void setCubeMeasure(CubeMeasure obj) {
        m_CubeMeasure = obj;
    }

    public Object getObject() {
        return m_CubeMeasure;
    }

    protected void doStart(String name, Attributes attr) {
        if (!m_AttributesInitialized && name.equals(m_Tag))
            initAttributes(attr);
        else if (name.equals("format")) {
            m_Delegate = new FormatSAX("format");
        }
        else if (name.equals("cell-render")) {
            m_Delegate = new CellRenderSAX("cell-render");
        }
        else 
            super.doStart(name, attr);
    }

    protected void initAttributes(Attributes attr) {
        String str;

        m_CubeMeasure.setName(attr.getValue("name"));
        m_CubeMeasure.setFunction(attr.getValue("function"));
        m_CubeMeasure.setPattern(attr.getValue("pattern"));
        // An absent text-align or icon-align attribute sets null, replacing the "Right" default
        // from the CubeMeasure field initializers.
        m_CubeMeasure.setTextAlignment(attr.getValue("text-align"));
        m_CubeMeasure.setIconAlignment(attr.getValue("icon-align"));
        str = attr.getValue("show-text");
        // Only the exact string "Yes" gives true; an absent show-text or show-icon attribute keeps
        // the true default.
        if (str != null) {
            m_CubeMeasure.setShowText("Yes".equals(str));
        }
        str = attr.getValue("show-icon");
        if (str != null) {
            m_CubeMeasure.setShowIcon("Yes".equals(str));
        }
        super.initAttributes(attr);
    }

    protected void doEnd(String name) {
        if (name.equals("format")) {
            Format value = (Format)m_Delegate.getObject();
            // setFormat replaces any earlier value, so with two format elements the last one wins,
            // while cell-render children are appended in document order.
            m_CubeMeasure.setFormat(value);
        }
        else if (name.equals("cell-render")) {
            CellRender value = (CellRender)m_Delegate.getObject();
            m_CubeMeasure.addCellRender(value);
        }
        else
            super.doEnd(name);
    }
}

/*
 * Parses a table footer element into a TableFooter. The element's attributes are read the first
 * time its own tag starts, and every other start and end event is passed on to TableSectionSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class TableFooterSAX extends TableSectionSAX {
    protected TableFooter m_TableFooter;
    private String m_Tag;
    
    public TableFooterSAX() {
        this("table-footer");
    }

    public TableFooterSAX(String tag) {
        m_Tag = tag;
        setTableFooter(new TableFooter());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setTableFooter(TableFooter obj) {
        m_TableFooter = obj;
        // The base handler is given the same object, so inherited attribute and child handling
        // fill this footer.
        setTableSection(obj);
    }

    public Object getObject() {
        return m_TableFooter;
    }

    protected void doStart(String localName, Attributes atts) {
        if( m_AttributesInitialized || ! localName.equals(m_Tag) ) {
            super.doStart(localName, atts);
        }else {
            initAttributes(atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}

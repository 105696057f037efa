/*
 * Parses a table header element into a TableHeader. The element's attributes are read the first
 * time its own tag starts, and every other start and end event is passed on to TableSectionSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class TableHeaderSAX extends TableSectionSAX {
    protected TableHeader m_TableHeader;
    private String m_Tag;
    
    public TableHeaderSAX() {
        this("table-header");
    }

    public TableHeaderSAX(String tag) {
        m_Tag = tag;
        setTableHeader(new TableHeader());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setTableHeader(TableHeader obj) {
        m_TableHeader = obj;
        // The base handler is given the same object, so inherited attribute and child handling
        // fill this header.
        setTableSection(obj);
    }

    public Object getObject() {
        return m_TableHeader;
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

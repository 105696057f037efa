/*
 * Parses a table element into a Table. The first start of its own tag sets the display,
 * keep-together, cache and data-range values. A start tag for a header, body or footer puts a new
 * child handler in m_Delegate, and the matching end tag stores that handler's object on the table.
 * Other events go to RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class TableSAX extends RawElementSAX {
    protected Table m_Table;
    private String m_Tag;
    
    public TableSAX() {
        this("table");
    }

    public TableSAX(String tag) {
        m_Tag = tag;
        setTable(new Table());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setTable(Table obj) {
        m_Table = obj;
        setRawElement(obj);
    }

    public Object getObject() {
        return m_Table;
    }

    protected void doStart(String localName, Attributes atts) {
        // Only the first start of this element's own tag reads attributes; after that, and for any
        // other tag, the tag name either picks a child handler or falls through to the superclass.
        if( m_AttributesInitialized || ! localName.equals(m_Tag) ) {
            if( localName.equals( "table-header" ) ) {
                m_Delegate = new TableHeaderSAX( "table-header" );
            }else
            if( localName.equals( "table-body" ) ) {
                m_Delegate = new TableBodySAX( "table-body" );
            }else
            if( localName.equals( "table-footer" ) ) {
                m_Delegate = new TableFooterSAX( "table-footer" );
            }else
            super.doStart(localName, atts);
        }else {
            initAttributes(atts);
        }
    }

    protected void initAttributes(Attributes atts) {
        String showEmptyTable = atts.getValue("display-table");
        if( showEmptyTable != null ) {
            // The match is exact, so "Yes" gives true and any other present value, including
            // "yes", gives false; an absent attribute leaves the property unchanged.
            m_Table.setShowEmptyTable( "Yes".equals( showEmptyTable ) ? Boolean.TRUE : Boolean.FALSE );
        }
        String keepTogether = atts.getValue("keep-together");
        if( keepTogether != null ) {
            m_Table.setKeepTogether( "Yes".equals( keepTogether ) ? Boolean.TRUE : Boolean.FALSE );
        }
        // Unlike the two flags, these are set even when the attribute is absent, in which case
        // getValue returns null.
        m_Table.setCache(atts.getValue("cache"));
        m_Table.setDataRange(atts.getValue("datarange"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        if( localName.equals("table-header") ) {
            // This relies on m_Delegate still holding the handler made at the matching start tag;
            // the cast fits because doStart created a handler of that exact type.
            m_Table.setHeader( (TableHeader) m_Delegate.getObject() );
        }else
        if( localName.equals("table-body") ) {
            m_Table.setBody( (TableBody) m_Delegate.getObject() );
        }else
        if( localName.equals("table-footer") ) {
            m_Table.setFooter( (TableFooter) m_Delegate.getObject() );
        }else
        super.doEnd(localName);
    }
}

/*
 * Writes a Table as a SAX element whose attributes mirror those TableSAX reads, followed by its
 * header, body and footer as child elements under the names TableSAX dispatches on.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TableSAXOut extends RawElementSAXOut {
    public String getTagName() {
        return "table";
    }
    
    public void output(ISAXOut outputter, IBean b) {
        Table bean = (Table) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild( outputter, bean );
        outputChildren( outputter, bean );
        outputter.endElement(b.getTagName());
    }
    
    public void output(ISAXOut outputter, IBean b, String tag) {
        Table bean = (Table) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild( outputter, bean );
        outputChildren( outputter, bean );
        outputter.endElement(tag);
    }
    
    public void buildAttributes(Table bean, AttributesImpl attrs) {
        // show-empty-table property
        {
            String attName = "display-table";
            // Table's own properties start at its index offset and are addressed in order from
            // there; with an offset of 20, display-table reads 20, keep-together 21, cache 22 and
            // data-range 23. Only local values are read, so a value the table inherits or takes by
            // default is not written.
            int offset = Table.getIndexOffset();
            Boolean v = (Boolean) bean.getLocalPropertyValue( offset + 1 - 1 );
            // A null local value leaves the attribute out; true and false are written as "Yes" and
            // "No", which TableSAX turns back into the same Boolean.
            if( v != null )
                attrs.addAttribute("", attName, attName, "CDATA", v.booleanValue() ? "Yes" : "No" );
        }
        // keep-together property
        {
            String attName = "keep-together";
            int offset = Table.getIndexOffset();
            Boolean v = (Boolean) bean.getLocalPropertyValue( offset + 2 - 1 );
            if( v != null )
                attrs.addAttribute("", attName, attName, "CDATA", v.booleanValue() ? "Yes" : "No" );
        }
        // cache property
        {
            int offset = Table.getIndexOffset();
            String v = (String) bean.getLocalPropertyValue( offset + 3 - 1 );
            if( v != null ) {
                String attName = "cache";
                attrs.addAttribute("", attName, attName, "CDATA", v );
            }
        }
        // data-range property
        {
            int offset = Table.getIndexOffset();
            String v = (String) bean.getLocalPropertyValue( offset + 4 - 1 );
            if( v != null ) {
                String attName = "datarange";
                attrs.addAttribute("", attName, attName, "CDATA", v );
            }
        }
        // Inherited attributes are appended after the table's own four.
        super.buildAttributes( bean, attrs );
    }
    
    public void outputChild( ISAXOut outputter, Table bean ) {
        super.outputChild( outputter, bean );
        // The sections are written in header, body, footer order after the superclass's child
        // output, each under the tag name TableSAX matches when reading.
        outputter.output( bean.getHeader(), "table-header" );
        outputter.output( bean.getBody(), "table-body" );
        outputter.output( bean.getFooter(), "table-footer" );
    }

    public void outputChildren( ISAXOut outputter, Table bean ) {
        super.outputChildren( outputter, bean );
    }
}

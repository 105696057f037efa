/*
 * Writes a TableFooter as a SAX element. Attributes are built first because they travel with the
 * start tag; the superclass's single-child output and child-list output then run in that order
 * before the element is closed.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TableFooterSAXOut extends TableSectionSAXOut {
    public String getTagName() {
        return "table-footer";
    }
    
    public void output(ISAXOut outputter, IBean b) {
        TableFooter bean = (TableFooter) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild( outputter, bean );
        outputChildren( outputter, bean );
        outputter.endElement(b.getTagName());
    }
    
    /**
     * Works like the other output method, but uses the caller's tag for both the start and the
     * end, so a parent can choose the element name instead of the bean's own tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        TableFooter bean = (TableFooter) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild( outputter, bean );
        outputChildren( outputter, bean );
        outputter.endElement(tag);
    }
    
    public void buildAttributes(TableFooter bean, AttributesImpl attrs) {
        super.buildAttributes( bean, attrs );
    }
    
    public void outputChild( ISAXOut outputter, TableFooter bean ) {
        super.outputChild( outputter, bean );
    }

    public void outputChildren( ISAXOut outputter, TableFooter bean ) {
        super.outputChildren( outputter, bean );
    }
}

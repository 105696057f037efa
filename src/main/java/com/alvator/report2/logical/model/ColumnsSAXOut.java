/*
 * Writes a Columns bean as one element. It adds the superclass attributes, emits the inherited
 * children and then each column through the outputter, and closes the element. The element name
 * comes from the bean in one overload and from the caller in the other.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ColumnsSAXOut extends BodyPartSAXOut { 
    
    @Override
    public String getTagName() {
        return "columns";
    }
    
    @Override
    public void output(ISAXOut outputter, IBean b) {
        Columns bean = (Columns) b;
        
        // bean attributes
        
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        
        // start element
        
        outputter.startElement(b.getTagName(), attrs);
        
        // pcdata and embedded elements

        outputChild(outputter, bean); 
        outputChildren(outputter, bean); 

        // end element
        
        outputter.endElement(b.getTagName());
        
    }
    
    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {
        // Same steps as the other overload, using the caller's tag for both the start and the end
        // element.
        Columns bean = (Columns) b;
        
        // bean attributes
        
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        
        // start element
        
        outputter.startElement(tag, attrs);
        
        // pcdata and embedded elements

        outputChild(outputter, bean); 
        outputChildren(outputter, bean); 

        // end element
        
        outputter.endElement(tag);
        
    }
    
    public void buildAttributes(Columns bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Columns bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, Columns bean) {
        super.outputChildren(outputter, bean);
        // The columns are passed as an iterator after the superclass children, so they come last,
        // in list order.
        outputter.output(bean.getColumnIterator()); 
    }

}

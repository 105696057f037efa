/*
 * Writes a Column as an element whose attributes are Width and SpaceAfter followed by the
 * superclass attributes. It then emits the inherited children and, after them, the column's body
 * parts. Depending on the overload, the element name comes from the bean or from the caller.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ColumnSAXOut extends LogicalModelElementSAXOut { 
    
    @Override
    public String getTagName() {
        return "column";
    }
    
    @Override
    public void output(ISAXOut outputter, IBean b) {
        Column bean = (Column) b;
        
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
        Column bean = (Column) b;
        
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
    
    public void buildAttributes(Column bean, AttributesImpl attrs) {
        String atnm; 

        atnm = "Width";
        // Values are written as plain integers in the stored units, for example "240" and never
        // "12pt". ColumnSAX reads this form back with its first parse.
        attrs.addAttribute("", atnm, atnm, "CDATA", Integer.toString(bean.getWidth()));
        atnm = "SpaceAfter";
        attrs.addAttribute("", atnm, atnm, "CDATA", Integer.toString(bean.getSpaceAfter()));

        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Column bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, Column bean) {
        super.outputChildren(outputter, bean);
        // The body parts are passed as an iterator after the superclass children, so they are the
        // last content inside the element.
        outputter.output(bean.getBodyPartIterator()); 
    }

}

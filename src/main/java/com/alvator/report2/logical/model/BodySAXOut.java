/*
 * Writes a Body bean as one SAX element. It gathers attributes through the superclass, opens the
 * element, emits the inherited child content and then the bean's body parts, and closes the
 * element. The two output overloads differ only in where the element name comes from: one uses the
 * bean's own tag name and the other uses a tag supplied by the caller.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BodySAXOut extends LogicalModelElementSAXOut { 
    
    @Override
    public String getTagName() {
        return "body";
    }
    
    @Override
    public void output(ISAXOut outputter, IBean b) {
        // The cast throws ClassCastException if a bean that is not a Body is passed in.
        Body bean = (Body) b;
        
        // bean attributes
        
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        
        // start element
        
        outputter.startElement(b.getTagName(), attrs);
        
        // pcdata and embedded elements

        outputChild(outputter, bean); 
        // outputChildren runs after outputChild, so the body parts come after any content the
        // superclass writes.
        outputChildren(outputter, bean); 

        // end element
        
        outputter.endElement(b.getTagName());
        
    }
    
    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {
        // Same steps as the other overload, but the caller's tag names both the start and the end
        // element, so the two always match.
        Body bean = (Body) b;
        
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
    
    public void buildAttributes(Body bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Body bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, Body bean) {
        super.outputChildren(outputter, bean);
        // Body parts are passed to the outputter as an iterator after the superclass children, so
        // they are the last content inside the element.
        outputter.output(bean.getBodyPartIterator()); 
    }

}

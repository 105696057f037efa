/*
 * Writes a ByteArray as an element marked xml:space="preserve" whose character content is the
 * bean's base64 text. Before writing, a cached byte array is re-encoded into that text, so bytes
 * set in code are what gets written. If encoding fails, the failure is logged and the text is
 * emptied. Both overloads follow the same steps; one takes the element name from the bean and the
 * other from the caller.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;
import com.alvator.util.base64.Base64Encoder;

import java.io.IOException;

import org.xml.sax.helpers.AttributesImpl;

public class ByteArraySAXOut extends LogicalModelElementSAXOut { 
    
    @Override
    public String getTagName() {
        return "bytes";
    }
    
    @Override
    public void output(ISAXOut outputter, IBean b) {
        ByteArray bean = (ByteArray) b;
        
        // pre-output
        
        try {
            // When bytes are cached, the text is rebuilt from them before writing, replacing
            // whatever text the bean held.
            if (bean.getRawBytes() != null) {
                bean.setText(Base64Encoder.encode(bean.getRawBytes()));
            }
        } catch (RuntimeException ex) {
            // Only RuntimeException is caught. The element is still written afterwards, with empty
            // content.
            outputter.getLog().error("ByteArray pre-output unable to encode bytes");
            bean.setText("");
        }
        
        // bean attributes
        
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        
        // start element
        
        outputter.startElement(b.getTagName(), attrs);
        
        // pcdata and embedded elements

        outputChild(outputter, bean); 
        // The character content is written after outputChildren, so any child elements come before
        // the base64 text inside the element.
        outputChildren(outputter, bean); 

        // the content

        outputter.characters(bean.getText());

        // end element
        
        outputter.endElement(b.getTagName());
        
    }
    
    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {
        ByteArray bean = (ByteArray) b;
        
        // pre-output
        
        try {
            // As in the other overload, this overwrites the bean's text, so writing a bean also
            // changes the model.
            if (bean.getRawBytes() != null) {
                bean.setText(Base64Encoder.encode(bean.getRawBytes()));
            }
        } catch (RuntimeException ex) {
            outputter.getLog().error("ByteArray pre-output unable to encode bytes");
            bean.setText("");
        }
        
        // bean attributes
        
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        
        // start element
        
        outputter.startElement(tag, attrs);
        
        // pcdata and embedded elements

        outputChild(outputter, bean); 
        outputChildren(outputter, bean); 

        // the content

        outputter.characters(bean.getText());

        // end element
        
        outputter.endElement(tag);
        
    }
    
    public void buildAttributes(ByteArray bean, AttributesImpl attrs) {
        // bind the xml namespace
        
        String atns = "http://www.w3.org/XML/1998/namespace";
        
        // The XML specification binds the xml prefix to this namespace URI. The value "preserve"
        // asks consumers to keep the whitespace in the encoded text. This attribute is added
        // before the superclass attributes, so it comes first in the list.
        attrs.addAttribute(atns, "space", "xml:space", "CDATA", "preserve");

        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, ByteArray bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, ByteArray bean) {
        super.outputChildren(outputter, bean);
    }

}

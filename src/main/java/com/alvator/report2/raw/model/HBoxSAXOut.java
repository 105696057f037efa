package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/** Handles writing out a bean type using the SAX interface.
 * 
 */

public class HBoxSAXOut extends BoxSAXOut {
    /** No-argument constructor.
     * 
     */
    
    public HBoxSAXOut() {
    }
    
    public String getTagName() {
        String tag = "hbox";
        
        return tag;
    }

    /** Handles outputting an instance of the bean. Uses the default tag name.
     * 
     * @param outputter The SAXOut object to use to output the object output.
     * @param b The instance of the bean to output.
     */
    
    public void output(ISAXOut outputter, IBean b) {
        HBox bean = (HBox)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }
    
    /** Handles outputting an instance of the bean. Uses the tag name supplied.
     * 
     * @param outputter The SAXOut object to use to output the object output.
     * @param b The instance of the bean to output.
     * @param tag The tag to use to wrap the SAX output.
     */

    public void output(ISAXOut outputter, IBean b, String tag) {
        HBox bean = (HBox)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }
    
    /** Outputs the SAX attributes associated with the bean.
     * 
     * @param bean The bean containing the data to output.
     * @param attrs The list of SAX attributes.
     */
    
    public void buildAttributes(HBox bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    /** Outputs elements within the bean that are not contained.
     * 

<p> Called by HBoxSAXOut.output and
 HBoxSAXOut.output.
     * @param outputter The SAXOut object to use to output the bean.
     * @param bean The bean containing the data to output.
     */
    
    public void outputChild(ISAXOut outputter, HBox bean) {
        super.outputChild(outputter, bean);
    }

    /** Outputs elements within the bean that are contained.
     * 

<p> Called by HBoxSAXOut.output and
 HBoxSAXOut.output.
     * @param outputter The SAXOut object to use to output the bean.
     * @param bean The bean containing the data to output.
     */
    
    public void outputChildren(ISAXOut outputter, HBox bean) {
        super.outputChildren(outputter, bean);
    }
}

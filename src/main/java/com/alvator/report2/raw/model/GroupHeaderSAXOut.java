package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/** Handles writing out a bean type using the SAX interface.
 * 
 */

public class GroupHeaderSAXOut extends TOCElementHolderSAXOut {
    /** No-argument constructor.
     * 
     */
    
    public GroupHeaderSAXOut() {
    }
    
    public String getTagName() {
        String tag = "group-header";
        
        return tag;
    }

    /** Handles outputting an instance of the bean. Uses the default tag name.
     * 
     * @param outputter The SAXOut object to use to output the object output.
     * @param b The instance of the bean to output.
     */
    
    public void output(ISAXOut outputter, IBean b) {
        GroupHeader bean = (GroupHeader)b;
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
        GroupHeader bean = (GroupHeader)b;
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
    
    public void buildAttributes(GroupHeader bean, AttributesImpl attrs) {
        {
            String name = "repeat";
    
            int idx = GroupHeader.getIndexOffset();
            Boolean obj = (Boolean)bean.getLocalPropertyValue(
                idx + 1 - 1
            );
            if (obj != null) {
                attrs.addAttribute("", name, name, "CDATA", obj.booleanValue() ? "Yes" : "No");
            }
        }
        {
            String name = "keep-with-next";
    
            int idx = GroupHeader.getIndexOffset();
            Boolean obj = (Boolean)bean.getLocalPropertyValue(
                idx + 2 - 1
            );
            if (obj != null) {
                attrs.addAttribute("", name, name, "CDATA", obj.booleanValue() ? "Yes" : "No");
            }
        }
        super.buildAttributes(bean, attrs);
    }

    /** Outputs elements within the bean that are not contained.
     * 

<p> Called by GroupHeaderSAXOut.output and
 GroupHeaderSAXOut.output.
     * @param outputter The SAXOut object to use to output the bean.
     * @param bean The bean containing the data to output.
     */
    
    public void outputChild(ISAXOut outputter, GroupHeader bean) {
        super.outputChild(outputter, bean);
    }

    /** Outputs elements within the bean that are contained.
     * 

<p> Called by GroupHeaderSAXOut.output and
 GroupHeaderSAXOut.output.
     * @param outputter The SAXOut object to use to output the bean.
     * @param bean The bean containing the data to output.
     */
    
    public void outputChildren(ISAXOut outputter, GroupHeader bean) {
        super.outputChildren(outputter, bean);
    }
}

package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/** Handles writing out a bean type using the SAX interface.
 * 
 */

public class GroupSAXOut implements IBeanSAXOut {
    /** No-argument constructor.
     * 
     */
    
    public GroupSAXOut() {
    }
    
    public String getTagName() {
        String tag = "group";
        
        return tag;
    }

    /** Handles outputting an instance of the bean. Uses the default tag name.
     * 
     * @param outputter The SAXOut object to use to output the object output.
     * @param b The instance of the bean to output.
     */
    
    public void output(ISAXOut outputter, IBean b) {
        Group bean = (Group)b;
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
        Group bean = (Group)b;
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
    
    public void buildAttributes(Group bean, AttributesImpl attrs) {
        {
            String name = "field";
    
            int idx = Group.getIndexOffset();
            String obj = (String)bean.getLocalPropertyValue(
                idx + 1 - 1
            );
            if (obj != null) {
                attrs.addAttribute("", name, name, "CDATA", obj);
            }
        }
        {
            String name = "sort-order";
    
            int idx = Group.getIndexOffset();
            String obj = (String)bean.getLocalPropertyValue(
                idx + 2 - 1
            );
            if (obj != null) {
                attrs.addAttribute("", name, name, "CDATA", obj);
            }
        }
        {
            String name = "group-header-visible";
    
            int idx = Group.getIndexOffset();
            Boolean obj = (Boolean)bean.getLocalPropertyValue(
                idx + 3 - 1
            );
            if (obj != null) {
                attrs.addAttribute("", name, name, "CDATA", obj.booleanValue() ? "Yes" : "No");
            }
        }
        {
            String name = "group-footer-visible";
    
            int idx = Group.getIndexOffset();
            Boolean obj = (Boolean)bean.getLocalPropertyValue(
                idx + 4 - 1
            );
            if (obj != null) {
                attrs.addAttribute("", name, name, "CDATA", obj.booleanValue() ? "Yes" : "No");
            }
        }
        {
            String name = "group-on";
    
            int idx = Group.getIndexOffset();
            String obj = (String)bean.getLocalPropertyValue(
                idx + 5 - 1
            );
            if (obj != null) {
                attrs.addAttribute("", name, name, "CDATA", obj);
            }
        }
        {
            String name = "group-data";
    
            int idx = Group.getIndexOffset();
            String obj = (String)bean.getLocalPropertyValue(
                idx + 6 - 1
            );
            if (obj != null) {
                attrs.addAttribute("", name, name, "CDATA", obj);
            }
        }
    }

    /** Outputs elements within the bean that are not contained.
     * 

<p> Called by GroupSAXOut.output and
 GroupSAXOut.output.
     * @param outputter The SAXOut object to use to output the bean.
     * @param bean The bean containing the data to output.
     */
    
    public void outputChild(ISAXOut outputter, Group bean) {
        outputter.output((bean).getGroupHeader(), "group-header");
        outputter.output((bean).getGroupFooter(), "group-footer");
    }

    /** Outputs elements within the bean that are contained.
     * 

<p> Called by GroupSAXOut.output and
 GroupSAXOut.output.
     * @param outputter The SAXOut object to use to output the bean.
     * @param bean The bean containing the data to output.
     */
    
    public void outputChildren(ISAXOut outputter, Group bean) {
    }
}

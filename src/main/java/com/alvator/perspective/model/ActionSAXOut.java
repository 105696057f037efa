/*
 * Writes an Action as a SAX element through an ISAXOut. Comment and enabled become attributes, and
 * the action's ActionPath is written as a nested action-path child through outputChild. Starting
 * the element, writing the child and then ending the element is the order that nests the path
 * inside the action element.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ActionSAXOut implements IBeanSAXOut {

    /**
     * @return <code>action</code>
     */
    public String getTagName() {
        return "action";
    }

    public void output(ISAXOut outputter, IBean b) {
        Action bean = (Action)b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        Action bean = (Action)b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Action bean, AttributesImpl attrs) {
        String attrName;

        String comment = bean.getComment();
        if (comment != null) {
            attrName = "comment";
            attrs.addAttribute("", attrName, attrName, "CDATA", comment);
        }

        attrName = "enabled";
        Boolean enabled = bean.isEnabled();
        // True is written as Yes and false as No, the spelling ActionSAX reads back; any other
        // text read back becomes false.
        if (enabled != null) {
            attrs.addAttribute("", attrName, attrName, "CDATA",
                    enabled.booleanValue() ? "Yes" : "No");
        }

    }

    public void outputChild(ISAXOut outputter, Action bean) {
        // The path is written under the fixed tag action-path, whatever tag the ActionPath itself
        // reports.
        outputter.output(bean.getPath(), "action-path");
    }

    public void outputChildren(ISAXOut outputter, Action bean) {
    }

}

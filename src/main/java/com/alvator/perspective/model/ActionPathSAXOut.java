/*
 * Writes an ActionPath as one SAX element through an ISAXOut. The view, content and event values
 * become attributes, and the element has no children because both child hooks are empty. The two
 * output methods differ only in the element name: one takes it from the bean's getTagName, the
 * other from the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ActionPathSAXOut implements IBeanSAXOut {

    /**
     * @return <code>action-path</code>
     */
    public String getTagName() {
        return "action-path";
    }

    public void output(ISAXOut outputter, IBean b) {
        // The cast throws ClassCastException when b is not an ActionPath.
        ActionPath bean = (ActionPath)b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Lets a parent write the path under a tag of its choosing, as ActionSAXOut does with
     * action-path.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        ActionPath bean = (ActionPath)b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(ActionPath bean, AttributesImpl attrs) {
        String attrName;

        String view = bean.getView();
        // A null value is left out rather than written as an empty attribute, so ActionPathSAX
        // reads it back as null again.
        if (view != null) {
            attrName = "view";
            attrs.addAttribute("", attrName, attrName, "CDATA", view);
        }

        String content = bean.getContent();
        if (content != null) {
            attrName = "content";
            attrs.addAttribute("", attrName, attrName, "CDATA", content);
        }

        String event = bean.getEvent();
        if (event != null) {
            attrName = "event";
            attrs.addAttribute("", attrName, attrName, "CDATA", event);
        }
    }

    public void outputChild(ISAXOut outputter, ActionPath bean) {
    }

    public void outputChildren(ISAXOut outputter, ActionPath bean) {
    }
}

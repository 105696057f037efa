/*
 * Writes an Alias as a single SAX element through an ISAXOut, with name and new-name attributes.
 * The element has no children because both child hooks are empty. The element name comes from the
 * bean's getTagName or from the caller's tag, depending on which output method is used.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class AliasSAXOut implements IBeanSAXOut {

    /**
     * @return <code>alias</code>
     */
    public String getTagName() {
        return "alias";
    }

    public void output(ISAXOut outputter, IBean b) {
        // The cast throws ClassCastException when b is not an Alias.
        Alias bean = (Alias)b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        Alias bean = (Alias)b;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Alias bean, AttributesImpl attrs) {
        String attrName;

        String name = bean.getName();
        // A null name or new name is left out, so AliasSAX reads it back as null; an empty string
        // is still written.
        if (name != null) {
            attrName = "name";
            attrs.addAttribute("", attrName, attrName, "CDATA", name);
        }

        String newName = bean.getNewName();
        if (newName != null) {
            attrName = "new-name";
            attrs.addAttribute("", attrName, attrName, "CDATA", newName);
        }
    }

    public void outputChild(ISAXOut outputter, Alias bean) {
    }

    public void outputChildren(ISAXOut outputter, Alias bean) {
    }

}

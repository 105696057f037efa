/*
 * Writes a Security bean as an element with no content through an ISAXOut, mirroring what
 * SecuritySAX reads. buildAttributes always emits encrypted, read-only and hide-internals as "Yes"
 * or "No", and adds password and name only when they are not null. outputChild and outputChildren
 * write nothing. The two overloads differ only in whether the element name comes from the bean or
 * from the caller.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * XML SAX Outputter POJO for repeot security POJO.
 */
public class SecuritySAXOut implements IBeanSAXOut {


    public String getTagName() {
        return "security";
    }


    public void output(ISAXOut outputter, IBean b) {
        Security bean = (Security)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }


    public void output(ISAXOut outputter, IBean b, String tag) {
        Security bean = (Security)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }


    public void buildAttributes(Security bean, AttributesImpl attrs) {
        String name = "encrypted";
        // Attributes here are in no namespace, so the local name and the qualified name are the
        // same string. The one name variable is reused for each attribute that follows.
        attrs.addAttribute("", name, name, "CDATA", bean.isEncrypted() ? "Yes" : "No");
        {
            String value = bean.getPassword();
            if (value != null) {
                name = "password";
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
        name = "read-only";
        attrs.addAttribute("", name, name, "CDATA", bean.isReadOnly() ? "Yes" : "No");
        name = "hide-internals";
        attrs.addAttribute("", name, name, "CDATA", bean.isHideInternals() ? "Yes" : "No");
        {
            String value = bean.getName();
            if (value != null) {
                name = "name";
                attrs.addAttribute("", name, name, "CDATA", value);
            }
        }
    }


    /**
     * These empty hooks keep the same start, children, end sequence used by the other outputters,
     * even though a security element carries no content.
     */
    public void outputChild(ISAXOut outputter, Security bean) {
    }


    public void outputChildren(ISAXOut outputter, Security bean) {
    }
}

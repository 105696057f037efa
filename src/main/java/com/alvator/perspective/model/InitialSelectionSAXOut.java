/*
 * Writes an InitialSelection as an element through an ISAXOut, implementing IBeanSAXOut directly
 * rather than extending another writer. Each output method builds attributes, opens the element,
 * writes children and closes it, using either the bean's tag name or a tag given by the caller.
 * The type and values-field attributes are written only when non-null. The value strings are
 * handed to the outputter as an iterator.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class InitialSelectionSAXOut implements IBeanSAXOut {

    /** Creates a new instance of InitialSelectionSAXOut */
    public InitialSelectionSAXOut() {
    }

    public String getTagName() {
        return "initial-selection";
    }

    public void output(ISAXOut outputter, IBean b) {
        InitialSelection bean = (InitialSelection)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        InitialSelection bean = (InitialSelection)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(InitialSelection bean, AttributesImpl attrs) {
        String value;
         if ((value = bean.getType()) != null) {
             String attName = "type";
             attrs.addAttribute("", attName, attName, "CDATA", value);
         }
         if ((value = bean.getValueField()) != null) {
             String attName = "values-field";
             attrs.addAttribute("", attName, attName, "CDATA", value);
         }
    }

    /**
     * There are no single children; all the values are written by outputChildren.
     */
    public void outputChild(ISAXOut outputter, InitialSelection bean) {
    }

    public void outputChildren(ISAXOut outputter, InitialSelection bean) {
        // How each string is rendered is left to the outputter.
        outputter.output(bean.getValuesIterator());
    }

}

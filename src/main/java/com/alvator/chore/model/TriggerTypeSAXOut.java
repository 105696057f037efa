/*
 * Writes a TriggerType as one XML element through an ISAXOut. Attributes are collected first, then
 * the start tag, the single-child hook, the child-list hook and the end tag, in that order. The
 * three hooks write nothing here, so subclasses add content by overriding them.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Delegate to write a triggerType to an output stream
 */
public class TriggerTypeSAXOut implements IBeanSAXOut {

    public String getTagName() {
        return "trigger-type";
    }

    public void output(ISAXOut outputter, IBean b) {
        TriggerType bean = (TriggerType) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Follows the same sequence as the other overload, but the caller chooses the element name
     * instead of the bean's tag name.
     */
    public void output(ISAXOut outputter, IBean b, String tag) {
        TriggerType bean = (TriggerType) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(TriggerType bean, AttributesImpl attrs) {
    }

    public void outputChild(ISAXOut outputter, TriggerType bean) {
    }

    public void outputChildren(ISAXOut outputter, TriggerType b) {
    }
}

/*
 * Writes a DataLoop back out as SAX events. output opens an element, adds the attributes from
 * buildAttributes, writes the single children and then the lists, and closes the same element.
 * DataLoop adds no attributes of its own; its only addition is the datasource child, written after
 * the inherited ones.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DataLoopSAXOut extends CompositeTaskSAXOut {
    @Override
    public String getTagName() {
        return "data-loop";
    }

    @Override
    public void output(ISAXOut outputter, IBean b) {
        // The cast throws ClassCastException if anything other than a DataLoop is passed.
        DataLoop bean = (DataLoop) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {
        DataLoop bean = (DataLoop) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(DataLoop bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, DataLoop bean) {
        super.outputChild(outputter, bean);
        // The datasource comes after the composite-task children and is written under
        // "datasource", the name DataLoopSAX listens for when reading.
        outputter.output(bean.getDataSource(), "datasource");
    }

    public void outputChildren(ISAXOut outputter, DataLoop bean) {
        super.outputChildren(outputter, bean);
    }
}

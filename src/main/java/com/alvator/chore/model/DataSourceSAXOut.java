/*
 * Writes a DataSource as one element. Its attributes come from the identifier level through
 * buildAttributes, and the inherited child and children hooks run between the start and end
 * events. No attributes or children are added here. The two output variants differ only in whether
 * the element name is the bean's own or one passed in, as DataLoopSAXOut does with "datasource".
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DataSourceSAXOut extends IdentifierSAXOut {
    @Override
    public String getTagName() {
        return "datasource";
    }

    @Override
    public void output(ISAXOut outputter, IBean b) {
        // The cast throws ClassCastException for any other bean type.
        DataSource bean = (DataSource) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {
        DataSource bean = (DataSource) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // Start and end use the same tag, which keeps the emitted element balanced.
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(DataSource bean, AttributesImpl attrs) {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, DataSource bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, DataSource bean) {
        super.outputChildren(outputter, bean);
    }
}

/*
 * Writes a CubeColumn as an XML element, either under its own tag name or under a tag the caller
 * gives. CubeHeaderSAXOut supplies the attributes and any child output, and unlike the
 * control-source writer no character text is written.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CubeColumnSAXOut extends CubeHeaderSAXOut {

    public String getTagName() {
        return "cube-column";
    }

    public void output(ISAXOut outputter, IBean obj) {

        // The cast throws ClassCastException for any bean that is not a CubeColumn.
        CubeColumn bean = (CubeColumn)obj;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(obj.getTagName(), attrs);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(obj.getTagName());
    }

    /**
     * Same as the other output method, but the caller's tag replaces the bean's tag name.
     */
    public void output(ISAXOut outputter, IBean obj, String tag) {

        CubeColumn bean = (CubeColumn)obj;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.endElement(tag);
    }

    public void buildAttributes(CubeColumn bean, AttributesImpl attrs) {

        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, CubeColumn bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, CubeColumn bean) {
        super.outputChildren(outputter, bean);
    }
}

/*
 * Writes a PolarType bean as a "polar" element through an ISAXOut. buildAttributes fills the
 * attribute list and output opens the element with it. outputChild and outputChildren then emit
 * the nested elements before the element is closed, and each step also calls its superclass
 * version so the ChartTypeSAXOut attributes and children are kept.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PolarTypeSAXOut extends ChartTypeSAXOut {
    public String getTagName() {
        return "polar";
    }

    public void output(ISAXOut outputter, IBean b) {
        PolarType bean = (PolarType) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The element name comes from the bean's own getTagName; the three-argument overload below
        // lets the caller choose the name instead.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        PolarType bean = (PolarType) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(PolarType bean, AttributesImpl attrs) {
        String name = "retain-key-order";
        // The flag is always written, as "Yes" or "No", and comes before the attributes the
        // superclass adds.
        attrs.addAttribute("", name, name, "CDATA",
            bean.isRetainKeyOrder() ? "Yes" : "No");
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, PolarType bean) {
        super.outputChild(outputter, bean);
        // Superclass children come first, then these three in this fixed order, each under the
        // name given here.
        outputter.output(bean.getKeySource(), "key-source");
        outputter.output(bean.getValueSource(), "value-sources");
        outputter.output(bean.getPolarUi(), "polar-ui");
    }

    public void outputChildren(ISAXOut outputter, PolarType bean) {
        super.outputChildren(outputter, bean);
    }
}

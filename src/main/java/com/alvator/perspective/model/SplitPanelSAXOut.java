package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/******************************************************************
 * SAXOutput for <code>SplitPanel</code> elements.
 ******************************************************************/

public class SplitPanelSAXOut extends PanelSAXOut {

    /**
     * Tag to be output when an empty element occurs.
     */
    public String getTagName() {
        return "split";
    }

    /**
     * Output SplitPanel data does not include an element name.
     */
    public void output(ISAXOut outputter, IBean item) {
        // The cast throws ClassCastException unless the item is a SplitPanel.
        SplitPanel bean = (SplitPanel)item;

        AttributesImpl attrs = new AttributesImpl();
        // Attributes are collected before the start tag, since they must be passed with it.
        buildAttributes(bean, attrs);

        // The element name comes from the bean's own getTagName, not from this class's getTagName.
        outputter.startElement(item.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(item.getTagName());
    }
    /**
     * Output SplitPanel data by defining an element name.
     */
    @Override
    public void output(ISAXOut outputter, IBean item, String tag) {
        SplitPanel bean = (SplitPanel)item;

        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }
    /**
     * Build attributes for SplitPanel data.
     */
    public void buildAttributes(SplitPanel bean, AttributesImpl attrs) {
        String value;

        // A null direction is left out; otherwise it is added ahead of the inherited panel
        // attributes.
        if ((value = bean.getDirection()) != null) {
            String name = "direction";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        super.buildAttributes(bean, attrs);
     }
    /**
     * Output any element (not attribute) child of a parent.
     */
    public void outputChild(ISAXOut outputter, SplitPanel bean) {
        super.outputChild(outputter, bean); }
    /**
     * Output any child elements.
     */
    public void outputChildren(ISAXOut outputter, SplitPanel bean) {
        // Inherited children are written first, then every panel, so panels always follow them in
        // the output.
        super.outputChildren(outputter, bean);
        outputter.output(bean.getPanelIterator());
    }
}

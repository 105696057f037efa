package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * CubeMeasure output class for XML Persistence.  (XML tag is "measure".)
 *
 * @see com.alvator.perspective.model.CubeMeasure
 */
public class CubeMeasureSAXOut implements IBeanSAXOut {
    /**
     * Get the XML tag.
     *
     * @return A string containing the XML tag ("measure").
     */
    public String getTagName() {
        return "measure";
    }

    /**
     * Output the element (and all child elements) to the specified <code>ISAXOut</code>.
     *
     * @see com.alvator.sax.ISAXOut
     *
     * @param outputter The <code>ISAXOut</code> to output the element into.
     * @param item The <code>IBean</code> item (to be cast to <code>CubeMeasure</code>) to be output.
     */
    public void output(ISAXOut outputter, IBean item) {
        CubeMeasure bean = (CubeMeasure)item;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The tag is the bean's own, so start and end always match.
        outputter.startElement(item.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(item.getTagName());
    }

    /**
     * Output the element (and all child elements) to the specified <code>ISAXOut</code>.
     *
     * @see com.alvator.sax.ISAXOut
     *
     * @param outputter The <code>ISAXOut</code> to output the element into.
     * @param item The <code>IBean</code> item (to be cast to <code>CubeMeasure</code>) to be output.
     * @param hargs This should be the tag name is to be overridden from the primary tag name.
     */
    public void output(ISAXOut outputter, IBean item, String hargs) {
        CubeMeasure bean = (CubeMeasure)item;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // hargs replaces "measure" in both the start and the end tag.
        outputter.startElement(hargs, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(hargs);
    }

    /**
     * Builds the set of attributes to output for the element.  Subclasses may override this
     * method to output additional attributes.  As an example:<br>
     * <pre>
     * public void buildAttributes(CubeMeasure bean, AttributesImpl attrs) {
     *     super.buildAttributes(bean, attrs);
     *     String mytype = "CDATA";
     *     String myval = getMyValue(bean);
     *     if (myval != null)
     *         attrs.addAttribute("", "myattribute", "myattribute", mytype, myval);
     * }
     * </pre>
     *
     * @param bean The <code>CubeMeasure</code> to be output.
     * @param attrs The <code>AttributesImpl</code> to add attributes to.
     */
    public void buildAttributes(CubeMeasure bean, AttributesImpl attrs) {
        String str, type;
        String name;
        str = bean.getName();
        name = "name";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        str = bean.getFunction();
        name = "function";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        str = bean.getPattern();
        name = "pattern";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        // Both alignments default to "Right", so they are normally written. They are missing only
        // when they were set to null.
        str = bean.getTextAlignment();
        name = "text-align";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        str = bean.getIconAlignment();
        name = "icon-align";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        // show-text and show-icon are always written, even when true. The reader treats only "Yes"
        // as true.
        name = "show-text";
        String val = bean.isShowText() ? "Yes" : "No";
        type = "CDATA";
        attrs.addAttribute("", name, name, type, val);
        name = "show-icon";
        val = bean.isShowIcon() ? "Yes" : "No";
        type = "CDATA";
        attrs.addAttribute("", name, name, type, val);
    }

    /**
     * Output all children of this element that are represented by a simple member variable
     * (eg. child elements are output but not collections of child elements).  Subclasses should
     * override this method if they have member variables that are represented by nested elements.
     *
     * @param outputter The <code>ISAXOut</code> to output the elements into.
     * @param bean The <code>CubeMeasure</code> to be output.
     */
    public void outputChild(ISAXOut outputter, CubeMeasure bean) {
        // The child tag "format" matches the name CubeMeasureSAX uses to pick the format delegate.
        outputter.output(bean.getFormat(), "format");
    }

    /**
     * Output all collections of a child elements that are represented by the element.  Subclasses
     * should override this method if they contain collections of child elements.
     *
     * @param outputter The <code>ISAXOut</code> to output the elements into.
     * @param bean The <code>CubeMeasure</code> to be output.
     */
    public void outputChildren(ISAXOut outputter, CubeMeasure bean) {
        // Cell renders are written in list order, and CubeMeasureSAX appends them back in that
        // order.
        outputter.output(bean.getCellRenderIterator());
    }
}

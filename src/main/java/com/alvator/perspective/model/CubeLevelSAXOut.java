package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * CubeLevel output class for XML Persistence.  (XML tag is "level".)
 *
 * @see com.alvator.perspective.model.CubeLevel
 */
public class CubeLevelSAXOut implements IBeanSAXOut {
    /**
     * Get the XML tag.
     *
     * @return A string containing the XML tag ("level").
     */
    public String getTagName() {
        return "level";
    }

    /**
     * Output the element (and all child elements) to the specified <code>ISAXOut</code>.
     *
     * @see com.alvator.sax.ISAXOut
     *
     * @param outputter The <code>ISAXOut</code> to output the element into.
     * @param item The <code>IBean</code> item (to be cast to <code>CubeLevel</code>) to be output.
     */
    public void output(ISAXOut outputter, IBean item) {
        CubeLevel bean = (CubeLevel)item;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The tag is the bean's own, so start and end always match. A subclass bean keeps its own
        // tag.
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
     * @param item The <code>IBean</code> item (to be cast to <code>CubeLevel</code>) to be output.
     * @param hargs This should be the tag name is to be overridden from the primary tag name.
     */
    public void output(ISAXOut outputter, IBean item, String hargs) {
        CubeLevel bean = (CubeLevel)item;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // hargs is used for both the start and the end tag, in place of "level".
        outputter.startElement(hargs, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(hargs);
    }

    /**
     * Builds the set of attributes to output for the element.  Subclasses may override this
     * method to output additional attributes.  As an example:<br>
     * <pre>
     * public void buildAttributes(CubeLevel bean, AttributesImpl attrs) {
     *     super.buildAttributes(bean, attrs);
     *     String mytype = "CDATA";
     *     String myval = getMyValue(bean);
     *     if (myval != null)
     *         attrs.addAttribute("", "myattribute", "myattribute", mytype, myval);
     * }
     * </pre>
     *
     * @param bean The <code>CubeLevel</code> to be output.
     * @param attrs The <code>AttributesImpl</code> to add attributes to.
     */
    public void buildAttributes(CubeLevel bean, AttributesImpl attrs) {
        // Attributes are added in the same order as copyAttrs in CubeLevel, and only non-null
        // strings are added.
        String str, type;
        String name;
        str = bean.getName();
        name = "name";
        // A null name is skipped, so reading it back gives null, not an empty string.
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        // Sort and group-on default to non-null values, so they are normally written. They are
        // missing only when they were set to null or the level was built with CubeLevel(String).
        str = bean.getSort();
        name = "sort";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        str = bean.getGroupOn();
        name = "group-on";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        str = bean.getGroupData();
        name = "group-data";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        str = bean.getDerivedField();
        name = "derived-field";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
        // hide-totals is written every time, even when false. The reader maps only "Yes" to true,
        // so "No" round-trips as false.
        name = "hide-totals";
        String val = bean.isHideTotals() ? "Yes" : "No";
        type = "CDATA";
        attrs.addAttribute("", name, name, type, val);
        str = bean.getTotalTitle();
        name = "total-title";
        if (str != null) {
            type = "CDATA";
            attrs.addAttribute("", name, name, type, str);
        }
    }

    /**
     * Output all children of this element that are represented by a simple member variable
     * (eg. child elements are output but not collections of child elements).  Subclasses should
     * override this method if they have member variables that are represented by nested elements.
     *
     * @param outputter The <code>ISAXOut</code> to output the elements into.
     * @param bean The <code>CubeLevel</code> to be output.
     */
    public void outputChild(ISAXOut outputter, CubeLevel bean) {
    }

    /**
     * Output all collections of a child elements that are represented by the element.  Subclasses
     * should override this method if they contain collections of child elements.
     *
     * @param outputter The <code>ISAXOut</code> to output the elements into.
     * @param bean The <code>CubeLevel</code> to be output.
     */
    public void outputChildren(ISAXOut outputter, CubeLevel bean) {
    }
}

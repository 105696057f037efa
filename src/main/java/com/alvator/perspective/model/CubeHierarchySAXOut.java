package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * CubeHierarchy output class for XML Persistence.  (XML tag is "hierarchy".)
 *
 * @see com.alvator.perspective.model.CubeHierarchy
 */
public class CubeHierarchySAXOut implements IBeanSAXOut {
    /**
     * Get the XML tag.
     *
     * @return A string containing the XML tag ("hierarchy").
     */
    public String getTagName() {
        return "hierarchy";
    }

    /**
     * Output the element (and all child elements) to the specified <code>ISAXOut</code>.
     *
     * @see com.alvator.sax.ISAXOut
     *
     * @param outputter The <code>ISAXOut</code> to output the element into.
     * @param item The <code>IBean</code> item (to be cast to <code>CubeHierarchy</code>) to be output.
     */
    public void output(ISAXOut outputter, IBean item) {
        CubeHierarchy bean = (CubeHierarchy)item;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The tag comes from the bean's own getTagName(), not from this class, so a bean subclass
        // with another tag is written under that tag. Start and end use the same call, so they
        // always match.
        outputter.startElement(item.getTagName(), attrs);
        outputChild(outputter, bean);
        // Single children are written before collections. outputChild is empty here, so the
        // element holds only the levels.
        outputChildren(outputter, bean);
        outputter.endElement(item.getTagName());
    }

    /**
     * Output the element (and all child elements) to the specified <code>ISAXOut</code>.
     *
     * @see com.alvator.sax.ISAXOut
     *
     * @param outputter The <code>ISAXOut</code> to output the element into.
     * @param item The <code>IBean</code> item (to be cast to <code>CubeHierarchy</code>) to be output.
     * @param hargs This should be the tag name is to be overridden from the primary tag name.
     */
    public void output(ISAXOut outputter, IBean item, String hargs) {
        CubeHierarchy bean = (CubeHierarchy)item;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // hargs replaces the tag in both the start and the end call. It is passed on unchanged.
        outputter.startElement(hargs, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(hargs);
    }

    /**
     * Builds the set of attributes to output for the element.  Subclasses may override this
     * method to output additional attributes.  As an example:<br>
     * <pre>
     * public void buildAttributes(CubeHierarchy bean, AttributesImpl attrs) {
     *     super.buildAttributes(bean, attrs);
     *     String mytype = "CDATA";
     *     String myval = getMyValue(bean);
     *     if (myval != null)
     *         attrs.addAttribute("", "myattribute", "myattribute", mytype, myval);
     * }
     * </pre>
     *
     * @param bean The <code>CubeHierarchy</code> to be output.
     * @param attrs The <code>AttributesImpl</code> to add attributes to.
     */
    public void buildAttributes(CubeHierarchy bean, AttributesImpl attrs) {
        String str, type;
        String name;
        str = bean.getName();
        name = "name";
        // A null name writes no attribute at all, so reading the element back leaves the name null
        // rather than empty.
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
     * @param bean The <code>CubeHierarchy</code> to be output.
     */
    public void outputChild(ISAXOut outputter, CubeHierarchy bean) {
    }

    /**
     * Output all collections of a child elements that are represented by the element.  Subclasses
     * should override this method if they contain collections of child elements.
     *
     * @param outputter The <code>ISAXOut</code> to output the elements into.
     * @param bean The <code>CubeHierarchy</code> to be output.
     */
    public void outputChildren(ISAXOut outputter, CubeHierarchy bean) {
        // Levels are written in the order the iterator returns them.
        outputter.output(bean.getLevelIterator());
    }
}

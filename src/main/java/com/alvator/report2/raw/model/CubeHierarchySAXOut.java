/*
 * Writes a CubeHierarchy as one element with an optional name attribute, writing each level inside
 * it through the outputter. The two output overloads differ only in the element name they use.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CubeHierarchySAXOut  implements IBeanSAXOut  {
    public String getTagName() {
        return "cube-hierarchy";
    }

    public void output(ISAXOut outputter, IBean b) {
        CubeHierarchy bean = (CubeHierarchy)b;
        AttributesImpl attr = new AttributesImpl();
        buildAttributes(bean, attr);
        // The tag comes from the bean's getTagName, not from this writer.
        outputter.startElement(b.getTagName(), attr);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String altName) {
        CubeHierarchy bean = (CubeHierarchy)b;
        AttributesImpl attr = new AttributesImpl();
        buildAttributes(bean, attr);
        outputter.startElement(altName, attr);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(altName);
    }

    /**
     * A null name leaves the attribute out, matching copyAttrs in CubeHierarchy.
     */
    public void buildAttributes(CubeHierarchy bean, AttributesImpl attr) {
        String localName = bean.getName();
        if (localName != null) {
            String attrName = "name";
            attr.addAttribute("", attrName, attrName, "CDATA", localName);
        }
    }

    public void outputChild(ISAXOut outputter, CubeHierarchy bean) {

    }

    public void outputChildren(ISAXOut outputter, CubeHierarchy bean) {
        // Passes the level iterator to the outputter, which receives the levels in list order.
        outputter.output(bean.getLevelIterator());
    }
}

/*
 * Writes a CubeLevel as an empty element whose attributes mirror the fields CubeLevelSAX reads. A
 * level written here and parsed back keeps its values: null strings are omitted and come back as
 * null, and hide-totals round-trips through "Yes"/"No". The two output overloads differ only in
 * the element name.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CubeLevelSAXOut  implements IBeanSAXOut  {
    public String getTagName() {
        return "cube-level";
    }

    public void output(ISAXOut outputter, IBean b) {
        CubeLevel bean = (CubeLevel)b;
        AttributesImpl attr = new AttributesImpl();
        buildAttributes(bean, attr);
        // The tag comes from the bean, not from this writer's getTagName.
        outputter.startElement(b.getTagName(), attr);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String altName) {
        CubeLevel bean = (CubeLevel)b;
        AttributesImpl attr = new AttributesImpl();
        buildAttributes(bean, attr);
        outputter.startElement(altName, attr);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(altName);
    }

    /**
     * Attributes are added in field order, skipping null strings. hide-totals is always present;
     * for example, a default level gets hide-totals="No".
     */
    public void buildAttributes(CubeLevel bean, AttributesImpl attr) {
        String localName = bean.getName();
        if (localName != null) {
            String attrName = "name";
            attr.addAttribute("", attrName, attrName, "CDATA", localName);
        }
        String localSort = bean.getSort();
        if (localSort != null) {
            String attrName = "sort";
            attr.addAttribute("", attrName, attrName, "CDATA", localSort);
        }
        String localGroupOn = bean.getGroupOn();
        if (localGroupOn != null) {
            String attrName = "group-on";
            attr.addAttribute("", attrName, attrName, "CDATA", localGroupOn);
        }
        String localGroupData = bean.getGroupData();
        if (localGroupData != null) {
            String attrName = "group-data";
            attr.addAttribute("", attrName, attrName, "CDATA", localGroupData);
        }
        String localDerivedField = bean.getDerivedField();
        if (localDerivedField != null) {
            String attrName = "derived-field";
            attr.addAttribute("", attrName, attrName, "CDATA", localDerivedField);
        }
        String attrName = "hide-totals";
        attr.addAttribute("", attrName, attrName, "CDATA", bean.isHideTotals() ? "Yes" : "No");
        String localTotalTitle = bean.getTotalTitle();
        if (localTotalTitle != null) {
            attrName = "total-title";
            attr.addAttribute("", attrName, attrName, "CDATA", localTotalTitle);
        }
    }

    /**
     * Levels have no child content, so both hooks write nothing and the element closes right after
     * it opens.
     */
    public void outputChild(ISAXOut outputter, CubeLevel bean) {

    }

    public void outputChildren(ISAXOut outputter, CubeLevel bean) {

    }
}

/*
 * Writes a MapContent as an element through an ISAXOut. Each output method builds the attribute
 * set, opens the element, lets ContentSAXOut write single and repeated children, and closes it,
 * taking the tag from the bean or from the caller. The map, data-key, data-column and
 * tooltip-column attributes appear in that order ahead of the parent's, each only when its value
 * is non-null.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class MapContentSAXOut extends ContentSAXOut {

    /** Creates a new instance of MapContentSAXOut */
    public MapContentSAXOut() {
    }

    @Override
    public String getTagName() {
        return "map";
    }

    @Override
    public void output(ISAXOut outputter, IBean b) {
        MapContent bean = (MapContent)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // Uses the bean's tag name, so a bean whose tag is not map is written under its own name.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {
        MapContent bean = (MapContent)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(MapContent bean, AttributesImpl attrs) {
        String value;
         // For example, a bean with only a map URL and a data column set yields the attributes map
         // and data-column, followed by whatever the parent adds.
         if ((value = bean.getMapURL()) != null) {
             String attName = "map";
             attrs.addAttribute("", attName, attName, "CDATA", value);
         }
         if ((value = bean.getDataKey()) != null) {
             String attName = "data-key";
             attrs.addAttribute("", attName, attName, "CDATA", value);
         }
         if ((value = bean.getDataColumn()) != null) {
             String attName = "data-column";
             attrs.addAttribute("", attName, attName, "CDATA", value);
         }
         if ((value = bean.getToolTipColumn()) != null) {
             String attName = "tooltip-column";
             attrs.addAttribute("", attName, attName, "CDATA", value);
         }
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, MapContent bean) {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, MapContent bean) {
        super.outputChildren(outputter, bean);
    }

}

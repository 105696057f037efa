/*
 * Writes a Field bean as a SAX element: output builds the attribute set, opens the element, emits
 * nested beans, then closes it. buildAttributes and outputChild read values from the bean's local
 * property slots, starting at the index offset that Field reports, and write each value only when
 * it is non-null. The inherited versions run after Field's own attributes but before its own
 * children. The two output methods do the same work and differ only in whether the element name
 * comes from the bean or from the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>field nodal element object SAX outputter</p>
 */
public class FieldSAXOut extends TextElementSAXOut {
    public FieldSAXOut() {
    }

    public String getTagName() {
        return "field";
    }

    /**
     * Uses the bean's own tag name for both the start and end events, so the pair always matches.
     */
    public void output(ISAXOut outputter, IBean b) {
        Field bean = (Field) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        Field bean = (Field) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Slots are read at consecutive positions from the offset: locale at offset+0, then
     * hide-duplicates, auto-wrap, orientation and line-height at offset+1 to offset+4; with an
     * offset of 10 they are slots 10 to 14. Each cast throws ClassCastException if the slot holds
     * another type.
     */
    public void buildAttributes(Field bean, AttributesImpl attrs) {
        String localeName = "locale";
        int localeOffset = Field.getIndexOffset();
        Locale localeValue = (Locale) bean.getLocalPropertyValue(localeOffset+1-1);
        if (localeValue != null)
            attrs.addAttribute("", localeName, localeName, "CDATA", localeValue.toString());
        String hideDuplicatesName = "hide-duplicates";
        int hideDuplicatesOffset = Field.getIndexOffset();
        Boolean hideDuplicatesValue = (Boolean) bean.getLocalPropertyValue(hideDuplicatesOffset+2-1);
        // Booleans are written as "Yes" or "No", not as true or false.
        if (hideDuplicatesValue != null)
            attrs.addAttribute("", hideDuplicatesName, hideDuplicatesName, "CDATA", hideDuplicatesValue.booleanValue() ? "Yes" : "No");
        String autoWrapName = "auto-wrap";
        int autoWrapOffset = Field.getIndexOffset();
        Boolean autoWrapValue = (Boolean) bean.getLocalPropertyValue(autoWrapOffset+3-1);
        if (autoWrapValue != null)
            attrs.addAttribute("", autoWrapName, autoWrapName, "CDATA", autoWrapValue.booleanValue() ? "Yes" : "No");
        String orientationName = "orientation";
        int orientationOffset = Field.getIndexOffset();
        Integer orientationValue = (Integer) bean.getLocalPropertyValue(orientationOffset+4-1);
        if (orientationValue != null)
            attrs.addAttribute("", orientationName, orientationName, "CDATA", orientationValue.toString());
        String lineHeightName;
        String lineHeightValue;
        int lineHeightOffset = Field.getIndexOffset();
        lineHeightValue = (String) bean.getLocalPropertyValue(lineHeightOffset+5-1);
        if (lineHeightValue != null) {
            lineHeightName = "line-height";
            attrs.addAttribute("", lineHeightName, lineHeightName, "CDATA", lineHeightValue);
        }
        // Runs after Field's own attributes, so those come first in attrs.
        super.buildAttributes(bean, attrs);
    }

    /**
     * Inherited children are written first, then format from slot offset+5 and control-source from
     * offset+6. Each nested bean goes back to the outputter under that fixed element name.
     */
    public void outputChild(ISAXOut outputter, Field bean) {
        super.outputChild(outputter, bean);
        IBean formatValue;
        int formatOffset = Field.getIndexOffset();
        formatValue = (IBean) bean.getLocalPropertyValue(formatOffset+6-1);
        if (formatValue != null)
            outputter.output(formatValue, "format");
        IBean controlSourceValue;
        int controlSourceOffset = Field.getIndexOffset();
        controlSourceValue = (IBean) bean.getLocalPropertyValue(controlSourceOffset+7-1);
        if (controlSourceValue != null)
            outputter.output(controlSourceValue, "control-source");
    }

    public void outputChildren(ISAXOut outputter, Field bean) {
        super.outputChildren(outputter, bean);
    }

}

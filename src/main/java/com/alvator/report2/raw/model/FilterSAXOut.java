/*
 * Writes a Filter bean as one SAX element: attributes, then the child hooks, then the text as
 * character data, then the end tag. Both child hooks are empty here. The overload that takes a tag
 * lets a parent write the same content under another element name.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>Filter</p>
 *
 */
public class FilterSAXOut implements IBeanSAXOut {
    public String getTagName() {
        return "filter";
    }

    public void output(ISAXOut outputter, IBean b) {
        Filter bean = (Filter) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        // Text is emitted after the children, so any children that subclasses add through the
        // hooks come before it.
        outputter.characters(bean.getText());
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag) {
        Filter bean = (Filter) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.characters(bean.getText());
        outputter.endElement(tag);
    }

    public void buildAttributes(Filter bean, AttributesImpl attrs) {
        // Always added first, signalling to XML consumers that whitespace in the filter text must
        // be kept.
        attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");
        // The resulting order in attrs is xml:space, field, when, enabled; null values are left
        // out.
        String fieldName;
        String fieldValue;
        fieldValue = bean.getField();
        if (fieldValue != null) {
            fieldName = "field";
            attrs.addAttribute("", fieldName, fieldName, "CDATA", fieldValue);
        }
        String whenName;
        String whenValue;
        whenValue = bean.getWhen();
        if (whenValue != null) {
            whenName = "when";
            attrs.addAttribute("", whenName, whenName, "CDATA", whenValue);
        }
        String enabledName = "enabled";
        Boolean enabledValue = bean.isEnabled();
        if (enabledValue != null)
            attrs.addAttribute("", enabledName, enabledName, "CDATA", enabledValue.booleanValue() ? "Yes" : "No");
    }

    public void outputChild(ISAXOut outputter, Filter bean) {
    }

    public void outputChildren(ISAXOut outputter, Filter bean) {
    }
}

/*
 * Writes a ControlSource as one XML element whose attributes mirror the bean's fields, with its
 * text as character content. Both output overloads do the same work through buildAttributes; one
 * names the element after the bean's tag and the other uses a tag the caller gives. outputChild
 * and outputChildren do nothing here.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ControlSourceSAXOut implements IBeanSAXOut {

    public String getTagName() {
        return "control-source";
    }

    public void output(ISAXOut outputter, IBean obj) {

        // The cast throws ClassCastException for any bean that is not a ControlSource.
        ControlSource bean = (ControlSource)obj;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(obj.getTagName(), attrs);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        // The text is written after any child output and before the end tag.
        outputter.characters(bean.getText());

        outputter.endElement(obj.getTagName());
    }

    /**
     * Same as the other output method, but the element takes the caller's tag instead of the
     * bean's tag name.
     */
    public void output(ISAXOut outputter, IBean obj, String tag) {

        ControlSource bean = (ControlSource)obj;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.characters(bean.getText());

        outputter.endElement(tag);
    }

    public void buildAttributes(ControlSource bean, AttributesImpl attrs) {

        // xml:space="preserve" tells XML readers to keep the whitespace in the text content, such
        // as the line breaks in a script.
        attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");

        // A null field writes no attribute, which the reader turns back into null.
        String type = bean.getType();
        if (type != null) {
            String name = "type";
            attrs.addAttribute("", name, name, "CDATA", type);
        }
        String dataSource = bean.getDataSource();
        if (dataSource != null) {
            String name = "datasource";
            attrs.addAttribute("", name, name, "CDATA", dataSource);
        }
        String field = bean.getField();
        if (field != null) {
            String name = "field";
            attrs.addAttribute("", name, name, "CDATA", field);
        }
        String operation = bean.getOperation();
        if (operation != null) {
            String name = "operation";
            attrs.addAttribute("", name, name, "CDATA", operation);
        }
        {
            // Always written, as Yes or No, because the flag is a primitive boolean.
            String name = "running-value";
            attrs.addAttribute("", name, name, "CDATA", (bean.isRunningValue() ? "Yes" : "No"));
        }
        String range = bean.getRange();
        if (range != null) {
            String name = "range";
            attrs.addAttribute("", name, name, "CDATA", range);
        }
        String url = bean.getURL();
        if (url != null) {
            String name = "url";
            attrs.addAttribute("", name, name, "CDATA", url);
        }
        String urlType = bean.getURLType();
        if (urlType != null) {
            String name = "url-type";
            attrs.addAttribute("", name, name, "CDATA", urlType);
        }
        String displayName = bean.getDisplayName();
        if (displayName != null) {
            String name = "display-name";
            attrs.addAttribute("", name, name, "CDATA", displayName);
        }
    }

    public void outputChild(ISAXOut outputter, ControlSource bean) {
    }

    public void outputChildren(ISAXOut outputter, ControlSource bean) {
    }
}

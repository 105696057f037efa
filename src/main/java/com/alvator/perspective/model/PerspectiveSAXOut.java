/*
 * Writes a Perspective back out as SAX events, the reverse of what PerspectiveSAX reads. output
 * opens the element with attributes from buildAttributes, then writes single child objects through
 * outputChild and repeated ones through outputChildren. In both child steps the split-panel
 * superclass's part is written first, while for attributes the perspective's own come first.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PerspectiveSAXOut
    extends SplitPanelSAXOut {

    // Bean methods ----------------------------------------------------

    @Override
    public String getTagName() {

        // The same default name that PerspectiveSAX expects as its root.
        return "perspective";

    }

    @Override
    public void output(ISAXOut outputter, IBean b) {

        Perspective bean = (Perspective) b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(b.getTagName());

    }

    /**
     * Identical to the other overload except that the caller names the element, for a perspective
     * stored under a different tag.
     */
    @Override
    public void output(ISAXOut outputter, IBean b, String tag) {

        Perspective bean = (Perspective) b;

        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);

        outputChild(outputter, bean);
        outputChildren(outputter, bean);

        outputter.endElement(tag);

    }

    public void buildAttributes(Perspective bean, AttributesImpl attrs) {

        // refresh, width and height are always written as plain integers, so a value read from
        // "12pt" is written back as "240".
        String name = "refresh";

        attrs.addAttribute(
            "",
            name,
            name,
            "CDATA",
            Integer.toString(bean.getRefresh()));

        name = "width";

        attrs.addAttribute(
            "",
            name,
            name,
            "CDATA",
            Integer.toString(bean.getDefaultWidth()));

        name = "height";

        attrs.addAttribute(
            "",
            name,
            name,
            "CDATA",
            Integer.toString(bean.getDefaultHeight()));

        // description is written only when non-null, so a perspective without one is written
        // without the attribute.
        String value = bean.getDescription();

        if (value != null) {

            name = "description";

            attrs.addAttribute("", name, name, "CDATA", value);

        }

        name = "dynamic-size";

        Boolean value1 = bean.isDynamicSize();

        // A null flag writes nothing; otherwise TRUE becomes "Yes" and FALSE becomes "No", which
        // PerspectiveSAX reads back to the same values.
        if (value1 != null) {

            attrs.addAttribute(
                "",
                name,
                name,
                "CDATA",
                value1.booleanValue()
                    ? "Yes"
                    : "No");
        }

        super.buildAttributes(bean, attrs);

    }

    public void outputChild(ISAXOut outputter, Perspective bean) {

        // Superclass children are written before the perspective's own single children.
        super.outputChild(outputter, bean);

        // Each part is passed with its element name even when it may be null; the outputter
        // decides what is written in that case.
        outputter.output(
            bean.getOnRenderBegin(),
            "on-render-begin");

        outputter.output(bean.getMetadata(), "metadata");
        outputter.output(bean.getSecurity(), "security");
        outputter.output(bean.getHTMLHead(), "html-head");

    }

    public void outputChildren(ISAXOut outputter, Perspective bean) {

        super.outputChildren(outputter, bean);

        // Contents, actions and parameters are each wrapped in their own element, which is written
        // even when the iterator has no items.
        outputter.startElement("contents", new AttributesImpl());

        outputter.output(bean.getContentIterator());

        outputter.endElement("contents");

        outputter.startElement("actions", new AttributesImpl());

        outputter.output(bean.getActionIterator());

        outputter.endElement("actions");

        outputter.startElement("parameters", new AttributesImpl());

        outputter.output(bean.getParameterIterator());

        outputter.endElement("parameters");

    }

}

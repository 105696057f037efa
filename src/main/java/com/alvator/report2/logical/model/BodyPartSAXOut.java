/*
 * Writes any BodyPart as one SAX element. The start tag carries attributes from the shared
 * body-part fields and from the holder superclass, followed by the inherited child content and
 * then the end tag. The output method without a tag argument uses whatever getTagName returns for
 * the bean, while the other variant uses the caller's tag.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BodyPartSAXOut
    extends LogicalElementHolderSAXOut
{

    public String getTagName()
    {
        return "body-part";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        BodyPart bean = (BodyPart) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        BodyPart bean = (BodyPart) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Own attributes come before the superclass ones. Space_After and Keep_With_Next are always
     * added and the other three only when non-null, matching what BodyPartSAX reads back.
     */
    public void buildAttributes(BodyPart bean, AttributesImpl attrs)
    {
        String name = "Space_After";
        attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getSpaceAfter()));
        String value;
        if ((value = bean.getForceNewPage()) != null) {
            name = "Force_New_Page";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        if ((value = bean.getCaption()) != null) {
            name = "Caption";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        if ((value = bean.getVerticalAlign()) != null) {
            name = "Vertical_Align";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        name = "Keep_With_Next";
        attrs.addAttribute("", name, name, "CDATA", bean.isKeepWithNext() ? "Yes" : "No");
        super.buildAttributes(bean, attrs);
    }

    /**
     * Both child methods only forward to the superclass. Overriding either one in a subclass
     * changes what both output methods emit between the start and end tags.
     */
    public void outputChild(ISAXOut outputter, BodyPart bean)
    {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, BodyPart bean)
    {
        super.outputChildren(outputter, bean);
    }
}

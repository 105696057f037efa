/*
 * Writes a Target as one SAX element: attributes are built first, then the element is opened,
 * child content is written and the element is closed.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TargetSAXOut extends IdentifierSAXOut
{

    @Override
    public String getTagName()
    {
        return "target";
    }

    @Override
    public void output(ISAXOut outputter, IBean b)
    {
        Target bean = (Target) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The tag comes from the bean, so a Target yields "target"; the three-argument overload
        // below writes the same content under a tag the caller chooses.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    @Override
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Target bean = (Target) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
            outputChild(outputter, bean);
            outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Target bean, AttributesImpl attrs)
    {
        String value;

        value = bean.getMimeType();
        if (value != null)
        {
            String name = "mime-type";
            // mime-type is added before the superclass's attributes, so it comes first in the
            // list; a null value adds no attribute.
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Target bean)
    {
        super.outputChild(outputter, bean);
    }

    public void outputChildren(ISAXOut outputter, Target bean)
    {
        super.outputChildren(outputter, bean);
    }
}

package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an Attachment as an empty element carrying only the optional "file" attribute.
 */
public class AttachmentSAXOut implements IBeanSAXOut
{
    /** Construct the output delegate. */
    public AttachmentSAXOut()
    {
    }

    /** Get the XML tag for this object. */
    public String getTagName()
    {
        return "attachment";
    }

    /** Write the bean's data as SAX events. */
    public void output(ISAXOut outputter, IBean b)
    {
        // A bean that is not an Attachment fails here with ClassCastException. Attributes are
        // built first because SAX passes them with the start tag.
        Attachment bean = (Attachment)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /** Write the bean's data as SAX events. */
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Attachment bean = (Attachment)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The caller's tag replaces getTagName(); the matching endElement must use the same tag.
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /** Write the XML attributes for this bean. */
    public void buildAttributes(Attachment bean, AttributesImpl attrs)
    {
        String value;
        String name;

        value = bean.getFilePath();
        // A null path writes nothing. This matches Attachment.copyAttrs and the reader, which
        // gives null for a missing attribute.
        if (value != null)
        {
            name = "file";
            // No namespace: local and qualified names are both "file". CDATA is the SAX type for
            // plain attribute text.
            attrs.addAttribute("", name, name, "CDATA", value);
        }
    }

    /** Write this bean's child. */
    public void outputChild(ISAXOut outputter, Attachment bean)
    {
    }

    /** Write this bean's children. */
    public void outputChildren(ISAXOut outputter, Attachment bean)
    {
    }
}

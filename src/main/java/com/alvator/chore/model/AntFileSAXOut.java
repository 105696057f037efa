package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an AntFile as one element; its attributes and content all come from IdentifierSAXOut.
 */
public class AntFileSAXOut extends IdentifierSAXOut
{
    /** Construct the output delegate. */
    public AntFileSAXOut()
    {
    }

    /** Get the XML tag for this object. */
    public String getTagName()
    {
        return "ant-file";
    }

    /** Write the bean's data as SAX events. */
    public void output(ISAXOut outputter, IBean b)
    {
        // A bean that is not an AntFile fails here with ClassCastException. Attributes are built
        // before startElement because SAX passes them with the start tag.
        AntFile bean = (AntFile)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // Uses the bean's own tag, so a subclass with another getTagName is written under that
        // name.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /** Write the bean's data as SAX events. */
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        AntFile bean = (AntFile)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The caller's tag replaces getTagName(); the matching endElement below must use the same
        // tag.
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /** Write the XML attributes for this bean. */
    public void buildAttributes(AntFile bean, AttributesImpl attrs)
    {
        super.buildAttributes(bean, attrs);
    }

    /** Write this bean's child. */
    public void outputChild(ISAXOut outputter, AntFile bean)
    {
        super.outputChild(outputter, bean);
    }

    /** Write this bean's children. */
    public void outputChildren(ISAXOut outputter, AntFile bean)
    {
        super.outputChildren(outputter, bean);
    }
}

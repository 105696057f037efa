package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a ModelView as the "model-view" element read by ModelViewSAX: its attributes, then its
 * single model, then its views.
 */
public class ModelViewSAXOut extends RawElementSAXOut
{

    /**
     * tag name for this class
     */
    public String getTagName() { return "model-view"; }

    /**
     * Writes out the ModelView object.
     *
     * @param outputter the SAX outputter to write to
     * @param b the ModelView object
     */
    public void output(ISAXOut outputter, IBean b)
    {
        ModelView bean = (ModelView)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // Attributes are built first because SAX takes them together with the start tag.
        outputter.startElement(b.getTagName(), attrs);
        // The model is written before the views, and both go inside the element before it is
        // closed.
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    /**
     * Writes out the ModelView object.
     *
     * @param outputter the SAX outputter to write to
     * @param b the ModelView object
     * @param tag the tag to use for the outputted object
     */
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        // Same as the other overload, except that the caller chooses the element name instead of
        // the bean's tag name.
        ModelView bean = (ModelView)b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Adds xml attributes to represent this ModelView object.
     *
     * @param bean the ModelView object
     * @param attrs attributes object to add attributes to
     */
    public void buildAttributes(ModelView bean, AttributesImpl attrs)
    {
        super.buildAttributes(bean, attrs);

    }

    /**
     * Writes out child objects as xml tags.
     *
     * @param outputter the SAX outputter to write to
     * @param bean the ModelView object
     */
    public void outputChild(ISAXOut outputter, ModelView bean)
    {
        super.outputChild(outputter, bean);
        outputter.output(bean.getModel());
    }

    /**
     * Writes out child collections as xml tags.
     *
     * @param outputter the SAX outputter to write to
     * @param bean the ModelView object
     */
    public void outputChildren(ISAXOut outputter, ModelView bean)
    {
        super.outputChildren(outputter, bean);
        outputter.output(bean.getViewIterator());
    }
}

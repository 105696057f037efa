package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a ShapeGroup. It has no properties of its own, so attributes and children all come from
 * RectHolderSAXOut.
 */
public class ShapeGroupSAXOut extends RectHolderSAXOut
{
	public ShapeGroupSAXOut()
	{
	}

	/**
	 * Gets the name of this tag we handle.
	 *
	 * @return The tag name
	 */
	public String getTagName()
	{
		return "shape-group";
	}

	/**
	 * Outputs the object to the XML stream.
	 *
	 * @param b the bean to output
         */
	public void output(ISAXOut outputter, IBean b)
	{
		ShapeGroup bean = (ShapeGroup)b;
		AttributesImpl attrs = new AttributesImpl();

		// Attributes are built before startElement because the start tag carries them.
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		// Single children are written before repeated ones, fixing their order in the output.
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Outputs the object to the XML stream using the given tag
	 * instead of the bean's own tag name.
	 * 
	 * @param b the bean
	 * @param tag the tag to write
         */
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		// Writes the group under a caller-chosen tag. The same tag closes the element, so nesting
		// stays balanced.
		ShapeGroup bean = (ShapeGroup)b;
		AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	/**
	 * Builds attribute elements.
	 *
	 * @param bean the bean whose attributes are built
	 * @param attrs the attributes to add to
         */
	public void buildAttributes(ShapeGroup bean, AttributesImpl attrs)
	{
		super.buildAttributes(bean, attrs);
	}

	/**
	 * Outputs a single element child of the element represented by the bean.
	 *
	 * @param bean the bean we are outputting
         */
	public void outputChild(ISAXOut outputter, ShapeGroup bean)
	{
		super.outputChild(outputter, bean);
	}

	/**
	 * Outputs a multiple element children of the element represented by the bean
	 * (such as arrays in properties).
	 *
	 * @param bean the bean we are outputting
         */
	public void outputChildren(ISAXOut outputter, ShapeGroup bean)
	{
		super.outputChildren(outputter, bean);
	}
}

package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Bean SAX to XML Outputter for Cell class.
 */
public class CellSAXOut
	extends RectHolderSAXOut 
{
	public String getTagName()
	{
		return "cell";
	}

	
	/**
	 * The bean is cast to Cell, so it must be a Cell. Attributes are fully built before the start
	 * tag is emitted.
	 */
	public void output(ISAXOut outputter, IBean b)
	{
		Cell bean = (Cell) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	
	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Cell bean = (Cell) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}


	/**
	 * Called after the start tag and before the children are output.
	 * Useful for adding text data.
	 *
	 * @param outputter The SAX outputter
	 * @param bean The bean to output
	 */
	public void outputChild(ISAXOut outputter, Cell bean)
	{
		super.outputChild(outputter, bean);
	}


	/**
	 * Called to allow the outputter to add all children of the bean
	 *
	 * @param outputter The SAX outputter
	 * @param bean The bean to output
	 */
	public void outputChildren(ISAXOut outputter, Cell bean)
	{
		super.outputChildren(outputter, bean);
	}

	
	/**
	 * Adds the bean properties as XML attributes
	 */
	public void buildAttributes(Cell bean, AttributesImpl attrs)
	{
		String name = "weight";
		int offset = Cell.getIndexOffset();
		// This reads the stored value rather than getWeight, so a null weight writes no attribute.
		// offset + 1 - 1 is the Weight index.
		Integer value = (Integer) bean.getLocalPropertyValue(offset + 1 - 1);
		if (value != null)
		{
			attrs.addAttribute("", name, name, "CDATA", value.toString());
		}
	
		// Weight comes first, then the attributes inherited from RectHolder.
		super.buildAttributes(bean, attrs);
	}
}

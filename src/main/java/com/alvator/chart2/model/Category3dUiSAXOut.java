/*
 * Writes a Category3dUi as SAX events, mirroring Category3dUiSAX. It builds the attributes, opens
 * the element, and writes the base-class single children followed by x-axis, y-axis and z-axis. It
 * then writes list children and closes the element. The two output overloads differ only in
 * whether the element name comes from the bean or from the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class Category3dUiSAXOut extends AbstractUiSAXOut
{
	public String getTagName()
	{
		return "category-3d-ui";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		Category3dUi bean = (Category3dUi)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		// The element name is the bean's getTagName, so it must match the tag the parser expects.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Category3dUi bean = (Category3dUi)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(Category3dUi bean, AttributesImpl attrs)
	{
		{
			String cameraX = "camera-x";
			// Double.toString output parses back to the identical double, so the camera angles
			// survive a write and read unchanged.
			attrs.addAttribute("", cameraX, cameraX, "CDATA", Double.toString(bean.getCameraX()));
		}
		{
			String cameraY = "camera-y";
			attrs.addAttribute("", cameraY, cameraY, "CDATA", Double.toString(bean.getCameraY()));
		}
		{
			String cameraZ = "camera-z";
			attrs.addAttribute("", cameraZ, cameraZ, "CDATA", Double.toString(bean.getCameraZ()));
		}
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, Category3dUi bean)
	{
		// Base-class children are written before the three axes, fixing their order in the output.
		super.outputChild(outputter, bean);
		outputter.output(bean.getXAxis(), "x-axis");
		outputter.output(bean.getYAxis(), "y-axis");
		outputter.output(bean.getZAxis(), "z-axis");
	}

	public void outputChildren(ISAXOut outputter, Category3dUi bean)
	{
		super.outputChildren(outputter, bean);
	}
}

/*
 * Writes a HeatMapXYType as a SAX element. The attributes come first, then the x, y and z sources
 * and the UI as single named children, then each lookup item. The superclass content comes ahead
 * of each group. The attribute names and numeric formats match what HeatMapXYTypeSAX reads, so a
 * written bean reads back with the same bounds and names.
 */
package com.alvator.chart2.model;

import org.xml.sax.helpers.AttributesImpl;

public class HeatMapXYTypeSAXOut extends ChartTypeSAXOut
{
	public String getTagName()
	{
		return "heatmapxy";
	}

	/**
	 * Uses the bean's own tag name for the element; the overload below takes the tag from the
	 * caller.
	 */
	public void output(com.alvator.sax.ISAXOut outputter, com.alvator.sax.IBean b)
	{
		com.alvator.chart2.model.HeatMapXYType bean = (com.alvator.chart2.model.HeatMapXYType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(b.getTagName(),attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Lets a parent write this bean under another element name; HeatMapXYTypeSAX reads such an
	 * element only when built with that same tag.
	 */
	public void output(com.alvator.sax.ISAXOut outputter, com.alvator.sax.IBean b, String tag)
	{
		com.alvator.chart2.model.HeatMapXYType bean = (com.alvator.chart2.model.HeatMapXYType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(tag,attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(com.alvator.chart2.model.HeatMapXYType bean, AttributesImpl attrs)
	{
			String lowerBoundName = "lower-bound";
			// Double.toString gives a form Double.parseDouble accepts, so for example 2.5 is
			// written as "2.5" and reads back as 2.5.
			attrs.addAttribute("",lowerBoundName,lowerBoundName,"CDATA",Double.toString(bean.getLowerBound()));
			String upperBoundName = "upper-bound";
			attrs.addAttribute("",upperBoundName,upperBoundName,"CDATA",Double.toString(bean.getUpperBound()));
			String paintScale = bean.getPaintScale();
			// A null name is left out; the reader then calls the setter with null, so null
			// survives a round trip.
			if (paintScale != null)
			{
					String paintScaleName = "paint-scale";
					attrs.addAttribute("",paintScaleName,paintScaleName,"CDATA",paintScale);
			}
			String defaultPaint = bean.getDefaultPaint();
			if (defaultPaint != null)
			{
					String defaultPaintName = "default-paint";
					attrs.addAttribute("",defaultPaintName,defaultPaintName,"CDATA",defaultPaint);
			}

		super.buildAttributes(bean,attrs);
	}

	public void outputChild(com.alvator.sax.ISAXOut outputter, com.alvator.chart2.model.HeatMapXYType bean)
	{
		super.outputChild(outputter, bean);
		// Children are written in x, y, z, UI order; the reader matches them by element name.
		outputter.output(bean.getXSource(),"x-source");
		outputter.output(bean.getYSource(),"y-source");
		outputter.output(bean.getZSource(),"z-source");
		outputter.output(bean.getHeatMapXYUi(),"heatmapxy-ui");
	}

	public void outputChildren(com.alvator.sax.ISAXOut outputter, com.alvator.chart2.model.HeatMapXYType bean)
	{
		super.outputChildren(outputter, bean);
		// Lookup items are written through the iterator in list order, and the reader appends them
		// back in that order.
		outputter.output(bean.getHeatMapLookupItemIterator());
	}

}

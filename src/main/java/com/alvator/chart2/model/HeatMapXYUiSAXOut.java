/*
 * Writes a HeatMapXYUi as a SAX element. It writes the legend and gridline attributes, then the
 * superclass attributes, then the superclass children followed by the x-axis and y-axis children.
 * Boolean settings are written as "Yes" or "No". The optional label and position are written only
 * when set, matching what HeatMapXYUiSAX reads back.
 */
package com.alvator.chart2.model;

import org.xml.sax.helpers.AttributesImpl;

public class HeatMapXYUiSAXOut extends AbstractUiSAXOut
{
	public String getTagName()
	{
		return "heatmapxy-ui";
	}

	/**
	 * Uses the bean's own heatmapxy-ui tag; the overload below lets a parent choose the tag.
	 */
	public void output(com.alvator.sax.ISAXOut outputter, com.alvator.sax.IBean b)
	{
		com.alvator.chart2.model.HeatMapXYUi bean = (com.alvator.chart2.model.HeatMapXYUi)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(b.getTagName(),attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(b.getTagName());
	}

	public void output(com.alvator.sax.ISAXOut outputter, com.alvator.sax.IBean b, String tag)
	{
		com.alvator.chart2.model.HeatMapXYUi bean = (com.alvator.chart2.model.HeatMapXYUi)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(tag,attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(com.alvator.chart2.model.HeatMapXYUi bean, AttributesImpl attrs)
	{
			String scaleLegendVisibleName = "scale-legend-visible";
			// The three booleans are always written, so a bean read back takes each one from the
			// XML and not from its defaults.
			attrs.addAttribute("",scaleLegendVisibleName,scaleLegendVisibleName,"CDATA",(bean.isScaleLegendVisible()?"Yes":"No"));
			String scaleLegendLabel = bean.getScaleLegendLabel();
			// A null label or position is left out, and the reader then stores null, so null
			// survives a round trip.
			if (scaleLegendLabel != null)
			{
					String scaleLegendLabelName = "scale-legend-label";
					attrs.addAttribute("",scaleLegendLabelName,scaleLegendLabelName,"CDATA",scaleLegendLabel);
			}
			String scaleLegendPosition = bean.getScaleLegendPosition();
			if (scaleLegendPosition != null)
			{
					String scaleLegendPositionName = "scale-legend-position";
					attrs.addAttribute("",scaleLegendPositionName,scaleLegendPositionName,"CDATA",scaleLegendPosition);
			}
			String domainGridlinesVisibleName = "domain-gridlines-visible";
			attrs.addAttribute("",domainGridlinesVisibleName,domainGridlinesVisibleName,"CDATA",(bean.isDomainGridlinesVisible()?"Yes":"No"));
			String rangeGridlinesVisibleName = "range-gridlines-visible";
			attrs.addAttribute("",rangeGridlinesVisibleName,rangeGridlinesVisibleName,"CDATA",(bean.isRangeGridlinesVisible()?"Yes":"No"));

		super.buildAttributes(bean,attrs);
	}

	public void outputChild(com.alvator.sax.ISAXOut outputter, com.alvator.chart2.model.HeatMapXYUi bean)
	{
		super.outputChild(outputter, bean);
		// The axes go under x-axis and y-axis, the names HeatMapXYUiSAX hands to AxisSAX.
		outputter.output(bean.getXAxis(),"x-axis");
		outputter.output(bean.getYAxis(),"y-axis");
	}

	public void outputChildren(com.alvator.sax.ISAXOut outputter, com.alvator.chart2.model.HeatMapXYUi bean)
	{
		// This type adds no repeated children, so only the superclass's are written.
		super.outputChildren(outputter, bean);
	}

}

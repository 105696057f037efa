/*
 * Writes a CompositeChartType as a SAX element. It adds the inverted and retain-key-order flags
 * ahead of the inherited attributes and writes the composite-chart-ui child after the inherited
 * title and legend.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CompositeChartTypeSAXOut extends ChartTypeSAXOut {

	/** @see com.alvator.sax.IBeanSAXOut#getTagName() */
	public String getTagName() {
		return "composite-chart-type";
	}

	/** @see com.alvator.sax.IBeanSAXOut#output( ISAXOut, IBean ) */
	public void output( ISAXOut outputter,
	                    IBean b ) {
		// buildAttributes, outputChild and outputChildren here take a CompositeChartType and so
		// overload, rather than override, the parent's versions. Calling them on a variable of
		// this static type is what selects them, which is why output is redefined here.
		CompositeChartType bean = (CompositeChartType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(
			b.getTagName(),
			attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(b.getTagName());
	}

	/** @see com.alvator.sax.IBeanSAXOut#output( ISAXOut, IBean, String ) */
	public void output( ISAXOut outputter, IBean b, String tag ) {
		CompositeChartType bean = (CompositeChartType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(
			tag,
			attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(tag);
	}

	public void buildAttributes( CompositeChartType bean, AttributesImpl attrs ) {
		String invertedName = "inverted";
		// The flags are always written as "Yes" or "No", the exact text CompositeChartTypeSAX
		// tests for.
		attrs.addAttribute(
			"",invertedName,invertedName,"CDATA",
			(bean.isInverted())?"Yes":"No");
		String retainKeyOrderName = "retain-key-order";
		attrs.addAttribute(
			"",retainKeyOrderName,retainKeyOrderName,"CDATA",
			(bean.isRetainKeyOrder())?"Yes":"No");
		super.buildAttributes(bean,attrs);
	}

	public void outputChild( ISAXOut outputter, CompositeChartType bean ) {
		// Title and legend are written first, then the UI bean under composite-chart-ui.
		super.outputChild(outputter,bean);
		outputter.output(bean.getCompositeChartUi(),"composite-chart-ui");
	}

	public void outputChildren( ISAXOut outputter, CompositeChartType bean ) {
		super.outputChildren(outputter,bean);
	}
}

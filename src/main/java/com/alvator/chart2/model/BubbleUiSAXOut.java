/*
 * Writes a BubbleUi as a SAX element. buildAttributes writes the ratio and gridline flags and then
 * the superclass attributes. outputChild writes the axes, the value and the axis scale. Names and
 * value formats match what BubbleUiSAX parses, so the written element reads back to the same
 * settings.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BubbleUiSAXOut extends AbstractUiSAXOut {
	public String getTagName() {
		return "bubble-ui";
	}

	public void output(ISAXOut outputter, IBean obj) {
		BubbleUi b = (BubbleUi) obj;
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(b, atts);
		outputter.startElement(obj.getTagName(), atts);
		outputChild(outputter, b);
		outputChildren(outputter, b);
		outputter.endElement(obj.getTagName());
	}

	public void output(ISAXOut outputter, IBean obj, String tag) {
		BubbleUi b = (BubbleUi) obj;
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(b, atts);
		outputter.startElement(tag, atts);
		outputChild(outputter, b);
		outputChildren(outputter, b);
		outputter.endElement(tag);
	}

	/**
	 * A ratio of 1.0 is written as "1.0" by Double.toString. Flags become "Yes" or "No", and
	 * BubbleUiSAX reads only "Yes" as true.
	 */
	public void buildAttributes(BubbleUi b, AttributesImpl atts) {
		atts.addAttribute("", "diameter-ratio",
				"diameter-ratio", "CDATA",
				Double.toString(b.getDiameterRatio()));
		atts.addAttribute("", "domain-gridlines-visible",
				"domain-gridlines-visible", "CDATA",
				b.isDomainGridlinesVisible() ? "Yes" : "No");
		atts.addAttribute("", "range-gridlines-visible",
				"range-gridlines-visible", "CDATA",
				b.isRangeGridlinesVisible() ? "Yes" : "No");
		super.buildAttributes(b, atts);
	}

	public void outputChild(ISAXOut outputter, BubbleUi b) {
		super.outputChild(outputter, b);
		outputter.output(b.getXAxis(), "x-axis");
		outputter.output(b.getYAxis(), "y-axis");
		outputter.output(b.getValue(), "value");
		// The axis scale goes out as string content, matching the string delegate the reader uses
		// for it.
		outputter.output(b.getAxisScale(), "axis-scale");
	}

	public void outputChildren(ISAXOut outputter, BubbleUi b) {
		super.outputChildren(outputter, b);
	}
}

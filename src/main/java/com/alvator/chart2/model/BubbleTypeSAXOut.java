/*
 * Writes a BubbleType as SAX events that match what BubbleTypeSAX reads. The element opens with
 * its attributes, then the five children follow under the same tag names the reader matches, and
 * then the element closes.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BubbleTypeSAXOut extends ChartTypeSAXOut {
	public String getTagName() {
		return "bubble";
	}

	/**
	 * Takes the element name from the bean's own tag; the three-argument form lets the caller
	 * choose the name instead.
	 */
	public void output(ISAXOut outputter, IBean obj) {
		BubbleType b = (BubbleType) obj;
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(b, atts);
		outputter.startElement(obj.getTagName(), atts);
		outputChild(outputter, b);
		outputChildren(outputter, b);
		outputter.endElement(obj.getTagName());
	}

	public void output(ISAXOut outputter, IBean obj, String tag) {
		BubbleType b = (BubbleType) obj;
		AttributesImpl atts = new AttributesImpl();
		buildAttributes(b, atts);
		outputter.startElement(tag, atts);
		outputChild(outputter, b);
		outputChildren(outputter, b);
		outputter.endElement(tag);
	}

	public void buildAttributes(BubbleType b, AttributesImpl atts) {
		super.buildAttributes(b, atts);
	}

	/**
	 * Superclass children are written first, then group-on, x, y, z and bubble-ui in that order.
	 */
	public void outputChild(ISAXOut outputter, BubbleType b) {
		super.outputChild(outputter, b);
		outputter.output(b.getGroupOnSource(),
				"group-on-source");
		outputter.output(b.getXSource(), "x-source");
		outputter.output(b.getYSource(), "y-source");
		outputter.output(b.getZSource(), "z-source");
		outputter.output(b.getBubbleUi(), "bubble-ui");
	}

	public void outputChildren(ISAXOut outputter, BubbleType b) {
		super.outputChildren(outputter, b);
	}
}

/*
 * Writes a HighLowType as SAX events. It emits a start element with the attributes from
 * buildAttributes, then the ChartType children, the seven high-low children under fixed names and
 * whatever outputChildren adds, and finally the end element.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class HighLowTypeSAXOut extends com.alvator.chart2.model.ChartTypeSAXOut
{
	public String getTagName() {
		return "highlow";
	}

	/**
	 * Uses the bean's own tag name, "highlow"; the three-argument overload is the same except that
	 * the caller chooses the element name.
	 */
	public void output(ISAXOut outputter, IBean b) {
		HighLowType bean = (HighLowType)b;
		AttributesImpl attributes = new AttributesImpl();
		buildAttributes(bean, attributes);
		outputter.startElement(b.getTagName(), attributes);
		outputChild(outputter, (HighLowType)b);
		outputChildren(outputter, (HighLowType)b);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		HighLowType bean = (HighLowType)b;
		AttributesImpl attributes = new AttributesImpl();
		buildAttributes(bean, attributes);
		outputter.startElement(tag, attributes);
		outputChild(outputter, (HighLowType)b);
		outputChildren(outputter, (HighLowType)b);
		outputter.endElement(tag);
	}

	public void buildAttributes(HighLowType bean, AttributesImpl attributes) {
		super.buildAttributes(bean, attributes);
	}

	/**
	 * The order here fixes the order of the child elements in the output. The names must match the
	 * ones HighLowTypeSAX recognises, or the values will not be read back.
	 */
	public void outputChild(ISAXOut outputter, HighLowType bean) {
		super.outputChild(outputter, (ChartType)bean);
		outputter.output(bean.getDateSource(), "date-source");
		outputter.output(bean.getHighSource(), "high-source");
		outputter.output(bean.getLowSource(), "low-source");
		outputter.output(bean.getOpenSource(), "open-source");
		outputter.output(bean.getCloseSource(), "close-source");
		outputter.output(bean.getVolumeSource(), "volume-source");
		outputter.output(bean.getHighLowUi(), "high-low-ui");
	}

	public void outputChildren(ISAXOut outputter, HighLowType bean) {
		super.outputChildren(outputter, (ChartType)bean);
	}
}

/*
 * Writes a MeterUi as an element with the same attributes copyAttrs uses. range-min and range-max
 * are always written; unit, value-color and needle-color are written only when non-null. The
 * superclass attributes follow them. After the superclass's children, the interval list is handed
 * to the outputter as an iterator, so the intervals are written in list order, each as a
 * meter-interval element that MeterUiSAX can read back.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Iterator;

import org.xml.sax.helpers.AttributesImpl;

public class MeterUiSAXOut extends AbstractUiSAXOut{

	public String getTagName(){
		return "meter-ui";
	}

	public void output(ISAXOut outputter, IBean b) {
		final MeterUi bean=(MeterUi)b;

		final AttributesImpl attrs=new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		final MeterUi bean=(MeterUi)b;

		final AttributesImpl attrs=new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	public void buildAttributes(MeterUi bean, AttributesImpl attrs){

		String qName;
		String attrName;
		String value;
		Double attrValue;

		attrName="range-min";
		// The primitive range is boxed here. Double.toString then gives the same text as for the
		// primitive, for example 100 becomes "100.0", which MeterUiSAX parses back with
		// Double.parseDouble.
		attrValue=bean.getRangeMin();
		qName=attrName;
		attrs.addAttribute("", qName, qName, "CDATA", attrValue.toString());

		attrName="range-max";
		attrValue=bean.getRangeMax();
		qName=attrName;
		attrs.addAttribute("", qName, qName, "CDATA", attrValue.toString());

		value=bean.getUnit();
		if (value!=null){
			qName="unit";
			attrs.addAttribute("", qName, qName, "CDATA", value);
		}

		value=bean.getValueColor();
		if (value!=null){
			qName="value-color";
			attrs.addAttribute("", qName, qName, "CDATA", value);
		}

		value=bean.getNeedleColor();
		if (value!=null){
			qName="needle-color";
			attrs.addAttribute("", qName, qName, "CDATA", value);
		}

		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, MeterUi bean) {

		super.outputChild(outputter, bean);
	}

	public void outputChildren(ISAXOut outputter, MeterUi bean) {

		super.outputChildren(outputter, bean);

		// The iterator comes from the live interval list, which must be present, meaning not after
		// dispose.
		final Iterator intervalIterator=bean.getIntervalIterator();
		outputter.output(intervalIterator);
	}
}

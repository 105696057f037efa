/*
 * Writes a MeterInterval as a single SAX element with attributes and no child content. Both output
 * overloads follow the same sequence: build the attributes, open the element, call the two child
 * hooks (both empty), then close the element. One overload takes the tag from the bean and the
 * other from the caller. Colors are written by the name StandardColor.getColorName returns for
 * them, and are left out when that name is null.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;
import com.alvator.ui.StandardColor;

import org.xml.sax.helpers.AttributesImpl;

public class MeterIntervalSAXOut implements IBeanSAXOut{

	public String getTagName(){
		return "meter-interval";
	}

	public void output(ISAXOut outputter, IBean b) {
		final MeterInterval bean=(MeterInterval)b;

		final AttributesImpl attrs=new AttributesImpl();
		buildAttributes(bean, attrs);
		// The element must be opened before the child hooks run and closed after them, so that any
		// child output nests inside it.
		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		final MeterInterval bean=(MeterInterval)b;

		final AttributesImpl attrs=new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	public void buildAttributes(MeterInterval bean, AttributesImpl attrs){

		String qName;
		String value;
		String attrName;

		value=bean.getName();
		// A null name leaves the attribute out instead of writing an empty value.
		if (value!=null){
			qName="name";
			attrs.addAttribute("", qName, qName, "CDATA", value);
		}

		attrName="min";
		qName=attrName;
		// Min and max are always written with Double.toString, so a min of 20 appears as "20.0"
		// and a max of 12.5 as "12.5".
		attrs.addAttribute("", qName, qName, "CDATA", Double.toString(bean.getMin()));

		attrName="max";
		qName=attrName;
		attrs.addAttribute("", qName, qName, "CDATA", Double.toString(bean.getMax()));

		String value2;
		qName="fill-color";
		value2=StandardColor.getColorName(bean.getFillColor());
		if (value2!=null){
			attrs.addAttribute("", qName, qName, "CDATA", value2);
		}

		qName="line-color";
		value2=StandardColor.getColorName(bean.getLineColor());
		if (value2!=null){
			attrs.addAttribute("", qName, qName, "CDATA", value2);
		}

		attrName="line-width";
		qName=attrName;
		// The line width is always written as a plain decimal integer, for example "2".
		attrs.addAttribute("", qName, qName, "CDATA", Integer.toString(bean.getLineWidth()));

	}

	public void outputChild(ISAXOut outputter, MeterInterval bean) {

		// none
	}

	public void outputChildren(ISAXOut outputter, MeterInterval bean) {

		// none
	}
}

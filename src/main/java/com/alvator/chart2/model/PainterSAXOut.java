/*
 * Writes a Painter as a single empty element whose pattern, color and enabled attributes are each
 * written only when non-null. Both output overloads build the attributes, open the element, call
 * the two empty child hooks, and close it; they differ only in which tag is used.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class PainterSAXOut implements IBeanSAXOut{

	public String getTagName(){
		return "painter";
	}

	public void output(ISAXOut outputter, IBean b) {
		final Painter bean=(Painter)b;

		final AttributesImpl attrs=new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		final Painter bean=(Painter)b;

		final AttributesImpl attrs=new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	public void buildAttributes(Painter bean, AttributesImpl attrs){

		String qName;
		String value;
		Boolean attrValue;

		value=bean.getPattern();
		if (value!=null){
			qName="pattern";
			attrs.addAttribute("", qName, qName, "CDATA", value);
		}

		value=bean.getColor();
		if (value!=null){
			qName="color";
			attrs.addAttribute("", qName, qName, "CDATA", value);
		}

		qName="enabled";
		attrValue=bean.isEnabled();
		if (attrValue!=null){
			// Written as "Yes" or "No", because PainterSAX reads only "Yes" as true.
			attrs.addAttribute("", qName, qName, "CDATA", attrValue.booleanValue()?"Yes":"No");
		}

	}

	public void outputChild(ISAXOut outputter, Painter bean) {

		// none
	}

	public void outputChildren(ISAXOut outputter, Painter bean) {

		// none
	}
}

/*
 * Writes a ChartType back out as a SAX element. It emits the start tag with attributes from
 * buildAttributes, then the single children (title and legend), then repeated children, and
 * finally the end tag. Subclasses extend buildAttributes, outputChild and outputChildren and call
 * super.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ChartTypeSAXOut implements IBeanSAXOut {

	/** @see com.alvator.sax.IBeanSAXOut#getTagName() */
	public String getTagName() {
		return "chart-type";
	}

	/** @see com.alvator.sax.IBeanSAXOut#output( ISAXOut, IBean ) */
	public void output( ISAXOut outputter,
	                    IBean b ) {
		// The element name comes from the bean's own getTagName, not from this class's getTagName.
		ChartType bean = (ChartType)b;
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
		ChartType bean = (ChartType)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(
			tag,
			attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(tag);
	}

	public void buildAttributes( ChartType bean, AttributesImpl attrs ) {
	}

	public void outputChild( ISAXOut outputter, ChartType bean ) {
		// Title and legend are written under the same fixed names that ChartTypeSAX recognises
		// when reading.
		outputter.output(bean.getTitle(),"title");
		outputter.output(bean.getLegend(),"legend");
	}

	public void outputChildren( ISAXOut outputter, ChartType bean ) {
	}
}

/*
 * Writes a MeterType as a meter element. The attributes are only those the superclass builds. The
 * content is, in order: the superclass's single children, the control-source and meter-ui
 * children, and then the superclass's list children. Both output overloads open the element, write
 * its content, and close it; they differ only in whether the tag comes from the bean or from the
 * caller.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class MeterTypeSAXOut extends ChartTypeSAXOut{

	public String getTagName(){
		return "meter";
	}

	public void output(ISAXOut outputter, IBean b) {
		final MeterType bean=(MeterType)b;

		final AttributesImpl attrs=new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		final MeterType bean=(MeterType)b;

		final AttributesImpl attrs=new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	public void buildAttributes(MeterType bean, AttributesImpl attrs){

		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, MeterType bean) {

		super.outputChild(outputter, bean);

		final ControlSource controlSource=bean.getControlSource();
		// Each part is passed to the outputter under the tag MeterTypeSAX expects, with
		// control-source written before meter-ui.
		outputter.output(controlSource, "control-source");

		final MeterUi meterUi=bean.getMeterUi();
		outputter.output(meterUi, "meter-ui");
	}

	public void outputChildren(ISAXOut outputter, MeterType bean) {

		super.outputChildren(outputter, bean);
	}
}

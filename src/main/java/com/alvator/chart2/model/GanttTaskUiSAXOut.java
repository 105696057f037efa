/*
 * Writes a GanttTaskUi as a SAX element. Its gridline flags become attributes and its two axes
 * become key-axis and value-axis children, the names GanttTaskUiSAX reads back. The order is:
 * attributes, element start, the parent's children then the axes, the parent's child collections,
 * element end.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class GanttTaskUiSAXOut extends AbstractUiSAXOut {
	public String getTagName() {
		return "gantt-ui";
	}

	public void output(ISAXOut outputter, IBean b) {
		GanttTaskUi bean = (GanttTaskUi) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Same steps as the one-argument form, but the element name comes from the caller instead of
	 * the bean's getTagName.
	 */
	public void output(ISAXOut outputter, IBean b, String tag) {
		GanttTaskUi bean = (GanttTaskUi) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(GanttTaskUi bean, AttributesImpl attrs) {
		// Both flags are always written, "Yes" for true and "No" for false, ahead of the parent's
		// attributes.
		String name = "domain-gridlines-visible";
		attrs.addAttribute("", name, name, "CDATA", bean
				.isDomainGridlinesVisible() ? ("Yes") : ("No"));
		name = "range-gridlines-visible";
		attrs.addAttribute("", name, name, "CDATA", bean
				.isRangeGridlinesVisible() ? ("Yes") : ("No"));
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, GanttTaskUi bean) {
		super.outputChild(outputter, bean);
		outputter.output(bean.getKeyAxis(), "key-axis");
		outputter.output(bean.getValueAxis(), "value-axis");
	}

	public void outputChildren(ISAXOut outputter, GanttTaskUi bean) {
		super.outputChildren(outputter, bean);
	}
}

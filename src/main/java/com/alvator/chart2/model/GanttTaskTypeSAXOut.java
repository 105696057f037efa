/*
 * Writes a GanttTaskType bean as one SAX element. The parent class supplies the attributes and its
 * own child elements first. Then come six child beans under fixed element names: the group, task,
 * start, end and percent sources and the Gantt UI. The inherited child collections follow. Both
 * output methods run these same steps and differ only in whether the element name comes from the
 * bean or from the caller.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class GanttTaskTypeSAXOut extends ChartTypeSAXOut {
	public String getTagName() {
		return "gantt";
	}

	public void output(ISAXOut outputter, IBean b) {
		GanttTaskType bean = (GanttTaskType) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		GanttTaskType bean = (GanttTaskType) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(GanttTaskType bean, AttributesImpl attrs) {
		super.buildAttributes(bean, attrs);
	}

	public void outputChild(ISAXOut outputter, GanttTaskType bean) {
		super.outputChild(outputter, bean);
		// Children appear in the output in this order, after whatever the parent's outputChild
		// writes.
		outputter.output(bean.getGroup(), "group-source");
		outputter.output(bean.getTask(), "task-source");
		outputter.output(bean.getStart(), "start-source");
		outputter.output(bean.getEnd(), "end-source");
		outputter.output(bean.getPercent(), "percent-source");
		outputter.output(bean.getGanttTaskUi(), "gantt-ui");
	}

	public void outputChildren(ISAXOut outputter, GanttTaskType bean) {
		super.outputChildren(outputter, bean);
	}
}

/*
 * SAX handler that builds a GanttTaskUi from a "gantt-ui" element or from an element whose name
 * the caller gives. The opening tag's attributes set the two gridline flags. Nested key-axis and
 * value-axis elements go to a new AxisSAX delegate, and at their end tag the finished Axis is
 * stored on the bean. Every other element goes to the AbstractUi handler, which works on the same
 * bean.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class GanttTaskUiSAX extends AbstractUiSAX {
	protected GanttTaskUi m_GanttTaskUi;

	private String m_Tag;

	public GanttTaskUiSAX() {
		this("gantt-ui");
	}

	public GanttTaskUiSAX(String tag) {
		m_Tag = tag;
		setGanttTaskUi(new GanttTaskUi());
	}

	public String getTag() {
		return m_Tag;
	}

	/**
	 * Registers the bean with the parent handler too, so both levels fill the same object.
	 */
	protected void setGanttTaskUi(GanttTaskUi obj) {
		m_GanttTaskUi = obj;
		setAbstractUi(obj);
	}

	public Object getObject() {
		return m_GanttTaskUi;
	}

	protected void doStart(String localName, Attributes atts) {
		// Attributes are read only while m_AttributesInitialized is false and the name equals this
		// handler's tag; otherwise the name is matched against the axis children.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else if (localName.equals("key-axis"))
			m_Delegate = new AxisSAX("key-axis");
		else if (localName.equals("value-axis"))
			m_Delegate = new AxisSAX("value-axis");
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {
		String domainGridlinesVisible = atts
				.getValue("domain-gridlines-visible");
		// An absent attribute leaves the flag unchanged; any other value than exactly "Yes" sets
		// false, e.g. "yes" or "true" gives false.
		if (domainGridlinesVisible != null)
			m_GanttTaskUi.setDomainGridlinesVisible("Yes".equals(domainGridlinesVisible));
		String rangeGridlinesVisible = atts.getValue("range-gridlines-visible");
		if (rangeGridlinesVisible != null)
			m_GanttTaskUi.setRangeGridlinesVisible("Yes".equals(rangeGridlinesVisible));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		// Takes the object from the AxisSAX delegate created at the matching start tag.
		if (localName.equals("key-axis"))
			m_GanttTaskUi.setKeyAxis((Axis) m_Delegate.getObject());
		else if (localName.equals("value-axis"))
			m_GanttTaskUi.setValueAxis((Axis) m_Delegate.getObject());
		else
			super.doEnd(localName);
	}
}

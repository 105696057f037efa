/*
 * Holds the UI settings of a Gantt chart: a key axis, a value axis and two gridline flags, on top
 * of what AbstractUi keeps. In the life cycle, init creates fresh axes, loaded passes the notice
 * on to both axes, and dispose releases them and clears the fields. shallowCopy adds only the two
 * flags to the parent's copy. deepCopy also deep-copies each non-null axis.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class GanttTaskUi extends AbstractUi implements IBean {
	protected Axis m_KeyAxis;
	protected Axis m_ValueAxis;
	protected boolean m_DomainGridlinesVisible;
	protected boolean m_RangeGridlinesVisible;

	public static boolean isHidden(String methodName) {
		return false;
	}

	public String getTagName() {
		return "gantt-ui";
	}

	/**
	 * Runs the parent's step first, then forwards to each axis, skipping any axis that is null
	 * because neither init nor a setter supplied one.
	 */
	public void loaded() {
		super.loaded();
		if (m_KeyAxis != null)
			m_KeyAxis.loaded();
		if (m_ValueAxis != null)
			m_ValueAxis.loaded();
	}

	/**
	 * Each axis field is cleared after disposal, so a second call finds nothing to release.
	 */
	public void dispose() {
		if (m_KeyAxis != null) {
			if (m_KeyAxis != null)
				m_KeyAxis.dispose();
			m_KeyAxis = null;
		}
		if (m_ValueAxis != null) {
			if (m_ValueAxis != null)
				m_ValueAxis.dispose();
			m_ValueAxis = null;
		}
	}

	/**
	 * Flags are written as "Yes"/"No", the same strings GanttTaskUiSAX reads; the axes are not
	 * written here.
	 */
	public void copyAttrs(Element out) {
		out.setAttribute("domain-gridlines-visible",
				(m_DomainGridlinesVisible ? "Yes" : "No"));
		out.setAttribute("range-gridlines-visible",
				(m_RangeGridlinesVisible ? "Yes" : "No"));
		super.copyAttrs(out);
	}

	/**
	 * The parent's copy is cast to GanttTaskUi, so it must come back as this runtime class; this
	 * method copies no axes.
	 */
	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException {
		GanttTaskUi copy = (GanttTaskUi) super.shallowCopy();
		copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
		copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
		return copy;
	}

	/**
	 * Replaces any existing axes with new default ones without disposing the old ones.
	 */
	public void init() {
		super.init();
		m_KeyAxis = new Axis();
		m_ValueAxis = new Axis();
	}

	public Axis getKeyAxis() {
		return m_KeyAxis;
	}

	public void setKeyAxis(Axis keyAxis) {
		m_KeyAxis = keyAxis;
	}

	public Axis getValueAxis() {
		return m_ValueAxis;
	}

	public void setValueAxis(Axis valueAxis) {
		m_ValueAxis = valueAxis;
	}

	public boolean isDomainGridlinesVisible() {
		return m_DomainGridlinesVisible;
	}

	public void setDomainGridlinesVisible(boolean domainGridlinesVisible) {
		m_DomainGridlinesVisible = domainGridlinesVisible;
	}

	public boolean isRangeGridlinesVisible() {
		return m_RangeGridlinesVisible;
	}

	public void setRangeGridlinesVisible(boolean rangeGridlinesVisible) {
		m_RangeGridlinesVisible = rangeGridlinesVisible;
	}

	/**
	 * Always builds a plain GanttTaskUi, whatever the runtime class of this object.
	 */
	public GanttTaskUi deepCopy() {
		GanttTaskUi copy = new GanttTaskUi();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(GanttTaskUi copy) {
		super.copyInto(copy);
		copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
		copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
		// A null axis is not copied, so the copy keeps whatever the fresh instance holds for that
		// axis.
		if (m_KeyAxis != null)
			copy.m_KeyAxis = m_KeyAxis.deepCopy();
		if (m_ValueAxis != null)
			copy.m_ValueAxis = m_ValueAxis.deepCopy();
	}
}

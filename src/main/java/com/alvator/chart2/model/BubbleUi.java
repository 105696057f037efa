/*
 * Display settings for a bubble chart: X and Y axes, a value, an axis-scale name, a diameter ratio
 * and two gridline flags. init sets the defaults: new axes and value, the first BubbleType.SCALES
 * name, ratio 1.0 and both gridlines shown. The three scalar settings are handled in copyAttrs,
 * shallowCopy and copyInto. In copyInto the axes and value are also deep-copied. loaded and
 * dispose walk the child objects.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class BubbleUi extends AbstractUi implements IBean, IChartXYUi {
	public static boolean isHidden(String methodName) {
		return false;
	}

	public String getTagName() {
		return "bubble-ui";
	}

	/**
	 * Forwards to the axes and the value after the superclass; the axis scale is a plain string
	 * and gets no notification.
	 */
	public void loaded() {
		super.loaded();
		if (m_XAxis != null)
			m_XAxis.loaded();
		if (m_YAxis != null)
			m_YAxis.loaded();
		if (m_Value != null)
			m_Value.loaded();
		if (m_AxisScale != null) {
		}
	}

	/**
	 * Axes and value are disposed and then nulled; the axis-scale string is only cleared.
	 */
	public void dispose() {
		if (m_XAxis != null) {
			if (m_XAxis != null)
				m_XAxis.dispose();
			m_XAxis = null;
		}
		if (m_YAxis != null) {
			if (m_YAxis != null)
				m_YAxis.dispose();
			m_YAxis = null;
		}
		if (m_Value != null) {
			if (m_Value != null)
				m_Value.dispose();
			m_Value = null;
		}
		if (m_AxisScale != null)
			m_AxisScale = null;
	}

	/**
	 * The diameter ratio is written through Double.toString and the gridline flags as "Yes" or
	 * "No", the forms BubbleUiSAX reads back.
	 */
	public void copyAttrs(Element out) {
		out.setAttribute("diameter-ratio", Double.toString(m_DiameterRatio));
		out.setAttribute("domain-gridlines-visible",
				m_DomainGridlinesVisible ? "Yes" : "No");
		out.setAttribute("range-gridlines-visible",
				m_RangeGridlinesVisible ? "Yes" : "No");
		super.copyAttrs(out);
	}

	/**
	 * Adds the three primitive settings on top of the superclass copy.
	 */
	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException {
		BubbleUi copy = (BubbleUi) super.shallowCopy();
		copy.m_DiameterRatio = m_DiameterRatio;
		copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
		copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
		return copy;
	}

	/**
	 * Replaces any existing axes and value with new ones, so calling init after loading discards
	 * what was loaded.
	 */
	public void init() {
		super.init();
		m_XAxis = new Axis();
		m_YAxis = new Axis();
		m_Value = new Value();
		m_AxisScale = "scale-both-axis";
		m_DiameterRatio = 1.0D;
		m_RangeGridlinesVisible = true;
		m_DomainGridlinesVisible = true;
	}

	public Axis getXAxis() {
		return m_XAxis;
	}

	public void setXAxis(Axis axis) {
		m_XAxis = axis;
	}

	public Axis getYAxis() {
		return m_YAxis;
	}

	public void setYAxis(Axis axis) {
		m_YAxis = axis;
	}

	public Value getValue() {
		return m_Value;
	}

	public void setValue(Value value) {
		m_Value = value;
	}

	public String getAxisScale() {
		return m_AxisScale;
	}

	public void setAxisScale(String axisScale) {
		m_AxisScale = axisScale;
	}

	public double getDiameterRatio() {
		return m_DiameterRatio;
	}

	public void setDiameterRatio(double diameterRatio) {
		m_DiameterRatio = diameterRatio;
	}

	public boolean isDomainGridlinesVisible() {
		return m_DomainGridlinesVisible;
	}

	public void setDomainGridlinesVisible(boolean visible) {
		m_DomainGridlinesVisible = visible;
	}

	public boolean isRangeGridlinesVisible() {
		return m_RangeGridlinesVisible;
	}

	public void setRangeGridlinesVisible(boolean visible) {
		m_RangeGridlinesVisible = visible;
	}

	/**
	 * A fresh instance that copyInto fills.
	 */
	public BubbleUi deepCopy() {
		BubbleUi copy = new BubbleUi();
		copyInto(copy);
		return copy;
	}

	/**
	 * Primitives are copied directly and the axes and value through their own deepCopy. The scale
	 * string is shared, which is enough because Java strings cannot change.
	 */
	protected void copyInto(BubbleUi copy) {
		super.copyInto(copy);
		copy.m_DiameterRatio = m_DiameterRatio;
		copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
		copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
		if (m_XAxis != null)
			copy.m_XAxis = m_XAxis.deepCopy();
		if (m_YAxis != null)
			copy.m_YAxis = m_YAxis.deepCopy();
		if (m_Value != null)
			copy.m_Value = m_Value.deepCopy();
		if (m_AxisScale != null)
			copy.m_AxisScale = m_AxisScale;
	}

	protected Axis m_XAxis;
	protected Axis m_YAxis;
	protected Value m_Value;
	/**
	 * Written as a child element, not an attribute, by BubbleUiSAXOut.
	 */
	protected String m_AxisScale;
	protected double m_DiameterRatio;
	protected boolean m_DomainGridlinesVisible;
	protected boolean m_RangeGridlinesVisible;
}

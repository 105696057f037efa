/*
 * Holds the axes and value settings of a high-low chart: a key axis, a value axis and a Value, on
 * top of AbstractUi state. The X and Y accessors required by IChartXYUi are aliases for the key
 * and value axes, reading and writing the same two fields. loaded, dispose and copyInto walk the
 * three children in a fixed order and skip nulls.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;

public class HighLowUi extends com.alvator.chart2.model.AbstractUi implements com.alvator.sax.IBean, com.alvator.chart2.model.IChartXYUi
{
	protected Axis m_KeyAxis;
	protected Axis m_ValueAxis;
	protected com.alvator.chart2.model.Value m_Value;


	public static boolean isHidden(final String methodName) {
		return false;
	}
	
	
	/**
	 * HighLowTypeSAX parses this bean as a child under the different name "high-low-ui", which it
	 * passes explicitly.
	 */
	public String getTagName() {
		return "highlow-ui";
	}

	public void loaded() {
		super.loaded();
		if (m_KeyAxis != null) {
			m_KeyAxis.loaded();
		}
		if (m_ValueAxis != null) {
			m_ValueAxis.loaded();
		}
		if (m_Value != null) {
			m_Value.loaded();
		}
	}

	public void dispose() {
		if (m_KeyAxis != null) {
			if (m_KeyAxis != null) {
				m_KeyAxis.dispose();
			}
			m_KeyAxis = null;
		}
		if (m_ValueAxis != null) {
			if (m_ValueAxis != null) {
				m_ValueAxis.dispose();
			}
			m_ValueAxis = null;
		}
		if (m_Value != null) {
			if (m_Value != null) {
				m_Value.dispose();
			}
			m_Value = null;
		}
	}

	public void copyAttrs(Element out) {
		super.copyAttrs(out);
	}

	public Object shallowCopy()
		throws InstantiationException,
			   IllegalAccessException
	{
		HighLowUi ret_obj = (HighLowUi)super.shallowCopy();
		return ret_obj;
	}

	/**
	 * Gives the bean fresh default children. The constructor does not, so a bean from new
	 * HighLowUi() has null axes and value until init runs or they are set.
	 */
	public void init() {
		super.init();
		m_KeyAxis = new Axis();
		m_ValueAxis = new Axis();
		m_Value = new com.alvator.chart2.model.Value();
	}

	/**
	 * Same field as getKeyAxis: setting the X axis replaces the key axis too, and getYAxis
	 * likewise shares m_ValueAxis.
	 */
	public Axis getXAxis() {
		return m_KeyAxis;
	}

	public void setXAxis(Axis xAxis) {
		m_KeyAxis = xAxis;
	}

	public Axis getYAxis() {
		return m_ValueAxis;
	}

	public void setYAxis(Axis yAxis) {
		m_ValueAxis = yAxis;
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

	public com.alvator.chart2.model.Value getValue() {
		return m_Value;
	}

	public void setValue(com.alvator.chart2.model.Value value) {
		m_Value = value;
	}

	/**
	 * Uses new HighLowUi() without init, so a child that is null in this bean stays null in the
	 * copy.
	 */
	public HighLowUi deepCopy() {
		HighLowUi ret_obj = new HighLowUi();
		copyInto(ret_obj);
		return ret_obj;
	}

	protected void copyInto(HighLowUi po_Copy) {
		super.copyInto(po_Copy);
		if (m_KeyAxis != null) {
			po_Copy.m_KeyAxis = m_KeyAxis.deepCopy();
		}
		if (m_ValueAxis != null) {
			po_Copy.m_ValueAxis = m_ValueAxis.deepCopy();
		}
		if (m_Value != null) {
			po_Copy.m_Value = m_Value.deepCopy();
		}
	}
}

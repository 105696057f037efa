/*
 * Chart type for a meter chart, holding an optional ControlSource and an optional MeterUi. loaded
 * runs the superclass step and then loads each part that is present. dispose releases each part
 * and clears it. deepCopy builds a fresh MeterType and deep-copies both parts into it. It adds no
 * attributes of its own, and shallowCopy carries over only what the superclass copies.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

public class MeterType
	extends ChartType
	implements IBean{

	public static boolean isHidden(String methodName) {

		return false;
	}

	public MeterType() {
	}

	public String getTagName(){
		return "meter";
	}

	public void loaded() {

		super.loaded();
		if (m_ControlSource!=null){
			m_ControlSource.loaded();
		}
		if (m_MeterUi!=null){
			m_MeterUi.loaded();
		}
	}

	public void dispose() {

		// Each part is disposed and then set to null, so this object keeps no reference to a
		// released part.
		if (m_ControlSource!=null){
			if (m_ControlSource!=null){
				m_ControlSource.dispose();
			}
			m_ControlSource=null;
		}

		if (m_MeterUi!=null){
			if (m_MeterUi!=null){
				m_MeterUi.dispose();
			}
			m_MeterUi=null;
		}

	}

	public void copyAttrs(Element out) {

		super.copyAttrs(out);
		// no attributes
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {

		MeterType copy=(MeterType)super.shallowCopy();

		return copy;
	}

	/**
	 * Registers this instance as the chart's type; both parts start as null. The chart argument
	 * must not be null.
	 */
	public MeterType(Chart chart) {
		chart.setChartType(this);
	}

	public ControlSource getControlSource() {
		return m_ControlSource;
	}

	public void setControlSource(ControlSource controlSource) {
		m_ControlSource = controlSource;
	}

	public MeterUi getMeterUi() {
		return m_MeterUi;
	}

	public void setMeterUi(MeterUi meterUi) {
		m_MeterUi = meterUi;
	}

	protected ControlSource m_ControlSource;
	protected MeterUi m_MeterUi;

	public MeterType deepCopy() {

		MeterType copy=new MeterType();
		this.copyInto(copy);
		return copy;
	}

	/**
	 * Parts that are null here stay null in the copy, because the copy comes from the no-argument
	 * constructor.
	 */
	protected void copyInto(MeterType copy) {

		super.copyInto(copy);

		if (m_ControlSource!=null){
			copy.m_ControlSource=m_ControlSource.deepCopy();
		}

		if (m_MeterUi!=null){
			copy.m_MeterUi=m_MeterUi.deepCopy();
		}
	}
}

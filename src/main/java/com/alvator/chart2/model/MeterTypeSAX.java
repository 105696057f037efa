/*
 * SAX delegate that fills in a MeterType while a meter element is parsed. The element's own start
 * tag triggers attribute reading. A control-source or meter-ui start tag hands parsing to a new
 * child delegate, and the matching end tag takes that delegate's finished object and stores it on
 * the MeterType. Any other tag falls through to ChartTypeSAX.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

public class MeterTypeSAX extends ChartTypeSAX{

	public MeterTypeSAX() {
		this("meter");
	}

	public MeterTypeSAX(String tag) {
		this.m_Tag=tag;
		setMeterType(new MeterType());
	}

	public String getTag(){
		return m_Tag;
	}

	protected void setMeterType(MeterType obj) {
		m_MeterType=obj;
		// Hands the same instance to the superclass, so that chart-type content handled there
		// lands on this MeterType.
		setChartType(obj);
	}

	public Object getObject(){
		return m_MeterType;
	}

	protected MeterType m_MeterType;

	protected void doStart(String localName, Attributes atts) {

		// Attributes are read only while the flag is unset; a later start tag with the same name
		// falls through to the other branches.
		if (!m_AttributesInitialized && localName.equals(m_Tag)){
			initAttributes(atts);
		}
		else
		if (localName.equals("control-source")) {

			m_Delegate=new ControlSourceSAX("control-source");
		}
		else
		if (localName.equals("meter-ui")) {

			m_Delegate=new MeterUiSAX("meter-ui");
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts) {

		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {

		if (localName.equals("control-source"))
		{
			// m_Delegate is the ControlSourceSAX created at the matching start tag, so its object
			// is the fully parsed child.
			m_MeterType.setControlSource((ControlSource)m_Delegate.getObject());
		}
		else
		if (localName.equals("meter-ui"))
		{
			m_MeterType.setMeterUi((MeterUi)m_Delegate.getObject());
		}
		else
		{
			super.doEnd(localName);
		}
	}

	private String m_Tag;
}

/*
 * SAX delegate that builds a MeterUi from a meter-ui element. The first start of its own tag reads
 * the range, unit and colors. Each meter-interval start tag creates a MeterIntervalSAX delegate,
 * and the matching end tag appends that delegate's result, so intervals keep their document order.
 * Other tags go to AbstractUiSAX.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class MeterUiSAX extends AbstractUiSAX{

	public MeterUiSAX() {
		this("meter-ui");
	}

	public MeterUiSAX(String tag) {
		this.m_Tag=tag;
		setMeterUi(new MeterUi());
	}

	public String getTag(){
		return m_Tag;
	}

	protected void setMeterUi(MeterUi obj) {
		m_MeterUi=obj;
		setAbstractUi(obj);
	}

	public Object getObject(){
		return m_MeterUi;
	}

	protected MeterUi m_MeterUi;

	protected void doStart(String localName, Attributes atts) {

		if (!m_AttributesInitialized && localName.equals(m_Tag)){
			initAttributes(atts);
		}
		else
		if (localName.equals("meter-interval")) {

			m_Delegate=new MeterIntervalSAX("meter-interval");
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts) {

		String value;

		// Range values are parsed with Double.parseDouble. A missing value leaves the field at 0
		// from the new MeterUi, because init is not called. A malformed value throws
		// NumberFormatException.
		value=atts.getValue("range-min");
		if (value!=null){
			m_MeterUi.setRangeMin(Double.parseDouble(value));
		}
		value=atts.getValue("range-max");
		if (value!=null){
			m_MeterUi.setRangeMax(Double.parseDouble(value));
		}
		// The unit and colors are set directly, so an attribute that is absent gives null rather
		// than a default.
		m_MeterUi.setUnit(atts.getValue("unit"));
		m_MeterUi.setValueColor(atts.getValue("value-color"));
		m_MeterUi.setNeedleColor(atts.getValue("needle-color"));

		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {

		if (localName.equals("meter-interval"))
		{
			final MeterInterval value=(MeterInterval)m_Delegate.getObject();
			m_MeterUi.addInterval(value);
		}
		else
		{
			super.doEnd(localName);
		}
	}

	private String m_Tag;
}

package com.alvator.chart2.model;

/**
 * Unmarshaller for HeatMapXYUi beans.
*/
public class HeatMapXYUiSAX extends AbstractUiSAX {
	protected HeatMapXYUi m_HeatMapXYUi;
	/**
	 *	create an unmarshaller for the "heatmapxy-ui" element
	*/
  public HeatMapXYUiSAX() {
		this("heatmapxy-ui");
	}
	public HeatMapXYUiSAX(String tag) {
		m_Tag = tag;
		setHeatMapXYUi(new HeatMapXYUi());
	}
	private String m_Tag;
	public String getTag() {
		return m_Tag;
	}
	protected void setHeatMapXYUi(HeatMapXYUi obj) {
		m_HeatMapXYUi = obj;
		setAbstractUi(obj);
	}

	/**
	 * return the object bean that this Unmarshaller constructs
	 */
	public Object getObject() {
		return m_HeatMapXYUi;
	}
	/**
	 * redefine this method in subclasses in order to configure your beans delegate 
	 * this mechanism
	 */
 	protected void doStart(String localName, org.xml.sax.Attributes atts) {
		// Only the first element with this reader's tag supplies attributes. Once the flag is set,
		// a repeated tag goes to the parent reader.
		if(!m_AttributesInitialized && localName.equals(m_Tag)){
			// this bean's own element: read its attributes
			initAttributes(atts);
		} else if(localName.equals("x-axis")){
			// Each axis element gets a fresh delegate, which doEnd reads back when the element
			// closes.
			m_Delegate = new com.alvator.chart2.model.AxisSAX("x-axis");
		} else if(localName.equals("y-axis")){
			m_Delegate = new com.alvator.chart2.model.AxisSAX("y-axis");
		} else {
			super.doStart(localName, atts);
		}
	}
	protected void initAttributes(org.xml.sax.Attributes atts) {
		String attr;
		attr = atts.getValue("scale-legend-visible");
		if(attr != null) {
			// Only the exact, case-sensitive "Yes" gives true. Any other value, for example "yes"
			// or "true", gives false. A missing attribute leaves the flag as it was.
			m_HeatMapXYUi.setScaleLegendVisible("Yes".equals(attr));
		}
		// Set even when absent, so a missing label or position becomes null and replaces any
		// earlier value.
		m_HeatMapXYUi.setScaleLegendLabel(atts.getValue("scale-legend-label"));
		m_HeatMapXYUi.setScaleLegendPosition(atts.getValue("scale-legend-position"));
		attr = atts.getValue("domain-gridlines-visible");
		if(attr != null) {
			m_HeatMapXYUi.setDomainGridlinesVisible("Yes".equals(attr));
		}
		attr = atts.getValue("range-gridlines-visible");
		if(attr != null) {
			m_HeatMapXYUi.setRangeGridlinesVisible("Yes".equals(attr));
		}
		// This bean's attributes are read before the parent's.
		super.initAttributes(atts);
	}
	
	/**
	 * 	each time you configure at delegate you must add another "else if" statement here
	 * 
	 */
	protected void doEnd(String localName) {
			if(localName.equals("x-axis")) {
				// put the unmarshalled delegate into the object we're unmarshalling - this bean already configured 
				//	at this point, so we can tell the type of component we're looking for.
				m_HeatMapXYUi.setXAxis((com.alvator.chart2.model.Axis)m_Delegate.getObject());
			} else if(localName.equals("y-axis")) {
				// put the unmarshalled delegate into the object we're unmarshalling - this bean already configured 
				//	at this point, so we can tell the type of component we're looking for.
				m_HeatMapXYUi.setYAxis((com.alvator.chart2.model.Axis)m_Delegate.getObject());
			} else {
				super.doEnd(localName);
			}
	}
}

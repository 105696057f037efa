package com.alvator.chart2.model;

/**
 * Unmarshaller for HeatMapXYType beans.
*/
public class HeatMapXYTypeSAX extends ChartTypeSAX {
	/**
	 * Created by the constructor and filled in as elements arrive. getObject returns it at any
	 * point in parsing.
	 */
	protected HeatMapXYType m_HeatMapXYType;
	/**
	 *	create an unmarshaller for the "heatmapxy" element
	*/
  public HeatMapXYTypeSAX() {
		this("heatmapxy");
	}
	/**
	 * The tag lets this reader parse the bean under another element name, matching the tagged
	 * output method of the writer.
	 */
	public HeatMapXYTypeSAX(String tag) {
		m_Tag = tag;
		setHeatMapXYType(new HeatMapXYType());
	}
	private String m_Tag;
	public String getTag() {
		return m_Tag;
	}
	protected void setHeatMapXYType(HeatMapXYType obj) {
		m_HeatMapXYType = obj;
		setChartType(obj);
	}

	/**
	 * return the object bean that this Unmarshaller constructs
	 */
	public Object getObject() {
		return m_HeatMapXYType;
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
		} else if(localName.equals("x-source")){
			// Each child element gets a fresh delegate, which doEnd reads back when the element of
			// the same name closes.
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("x-source");
		} else if(localName.equals("y-source")){
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("y-source");
		} else if(localName.equals("z-source")){
			m_Delegate = new com.alvator.report2.raw.model.ControlSourceSAX("z-source");
		} else if(localName.equals("heatmapxy-ui")){
			m_Delegate = new com.alvator.chart2.model.HeatMapXYUiSAX("heatmapxy-ui");
		} else if(localName.equals("heatmap-lookup-item")){
			m_Delegate = new com.alvator.chart2.model.HeatMapLookupItemSAX("heatmap-lookup-item");
		} else {
			super.doStart(localName, atts);
		}
	}
	protected void initAttributes(org.xml.sax.Attributes atts) {
		String attr;
		// A missing bound keeps its current value, 0.0 on a new bean. A malformed number throws
		// NumberFormatException.
		attr = atts.getValue("lower-bound");
		if(attr != null) {
			m_HeatMapXYType.setLowerBound(Double.parseDouble(attr));
		}
		attr = atts.getValue("upper-bound");
		if(attr != null) {
			m_HeatMapXYType.setUpperBound(Double.parseDouble(attr));
		}
		// Set even when absent, so a missing paint scale or default paint becomes null.
		m_HeatMapXYType.setPaintScale(atts.getValue("paint-scale"));
		m_HeatMapXYType.setDefaultPaint(atts.getValue("default-paint"));
		// This bean's attributes are read before the parent's.
		super.initAttributes(atts);
	}
	
	/**
	 * 	each time you configure at delegate you must add another "else if" statement here
	 * 
	 */
	protected void doEnd(String localName) {
			if(localName.equals("x-source")) {
				// put the unmarshalled delegate into the object we're unmarshalling - this bean already configured 
				//	at this point, so we can tell the type of component we're looking for.
				m_HeatMapXYType.setXSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
			} else if(localName.equals("y-source")) {
				// put the unmarshalled delegate into the object we're unmarshalling - this bean already configured 
				//	at this point, so we can tell the type of component we're looking for.
				m_HeatMapXYType.setYSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
			} else if(localName.equals("z-source")) {
				// put the unmarshalled delegate into the object we're unmarshalling - this bean already configured 
				//	at this point, so we can tell the type of component we're looking for.
				m_HeatMapXYType.setZSource((com.alvator.report2.raw.model.ControlSource)m_Delegate.getObject());
			} else if(localName.equals("heatmapxy-ui")) {
				// put the unmarshalled delegate into the object we're unmarshalling - this bean already configured 
				//	at this point, so we can tell the type of component we're looking for.
				m_HeatMapXYType.setHeatMapXYUi((com.alvator.chart2.model.HeatMapXYUi)m_Delegate.getObject());
			} else if(localName.equals("heatmap-lookup-item")) {
				// put the unmarshalled delegate into the object we're unmarshalling - this bean already configured 
				//	at this point, so we can tell the type of component we're looking for.
				com.alvator.chart2.model.HeatMapLookupItem value = (com.alvator.chart2.model.HeatMapLookupItem)m_Delegate.getObject();
				// Items are appended in document order, and duplicates are kept.
				m_HeatMapXYType.addHeatMapLookupItem(value);
			} else {
				super.doEnd(localName);
			}
	}
}

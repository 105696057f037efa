/*
 * Parses a composite-chart-type element into a CompositeChartType, adding the inverted and
 * retain-key-order flags and a nested composite-chart-ui element to what ChartTypeSAX already
 * handles. The same object is registered with the parent class, so title and legend elements
 * handled there are stored on it too.
 */
package com.alvator.chart2.model;

import org.xml.sax.Attributes;

public class CompositeChartTypeSAX extends ChartTypeSAX {

	protected CompositeChartType m_CompositeChartType;
	/** Tag of CompositeChartType.
	 */
	private String m_Tag;

	public CompositeChartTypeSAX() {
		this("composite-chart-type");
	}

	/**
	 * The implicit super() runs ChartTypeSAX(), so the parent's private tag is "chart-type" while
	 * this class keeps the tag given here.
	 */
	public CompositeChartTypeSAX( String tag ) {
		m_Tag = tag;
		setCompositeChartType(new CompositeChartType());
	}

	public String getTag() {
		return(m_Tag);
	}

	/**
	 * Set the creating CompositeChartType.
	 * Derived classes should override to update local variable.
	 */
	protected void setCompositeChartType( 
		CompositeChartType obj ) {
		m_CompositeChartType = obj;
		// Registers the object with ChartTypeSAX as well, so its title and legend handling fills
		// this same instance.
		setChartType(obj);
	}

	/** @see BasicSAXDelegate#getObject() */
	public Object getObject() {
		return m_CompositeChartType;
	}

	/** @see BasicSAXDelegate#doStart( String, Attributes ) */
	protected void doStart( String localName,
			                Attributes atts ) {
		if( !m_AttributesInitialized &&
			localName.equals(m_Tag) ) {
			initAttributes(atts);
		} else if( localName.equals("composite-chart-ui") ) {
			m_Delegate = new CompositeChartUiSAX("composite-chart-ui");
		} else {
			super.doStart(localName, atts);
		}
	}

	/** @see BasicSAXDelegate#initAttributes( Attributes ) */
	protected void initAttributes( Attributes atts ) {
		String inverted  = atts.getValue("inverted");
		if( inverted != null ) {
			// Only the exact text "Yes" gives true, so "yes" or "No" gives false. An absent
			// attribute leaves the default false.
			m_CompositeChartType.setInverted(("Yes".equals(inverted)));
		}
		String retainKeyOrder  = atts.getValue("retain-key-order");
		if( retainKeyOrder != null ) {
			m_CompositeChartType.setRetainKeyOrder(("Yes".equals(retainKeyOrder)));
		}
		// Continues through ChartTypeSAX to the base attribute handling.
		super.initAttributes(atts);
	}

	/** @see BasicSAXDelegate#doEnd( String ) */
	protected void doEnd( String localName ) {
		if( localName.equals("composite-chart-ui") ) {
			// Stores the UI bean built by the child delegate when its element closes.
			m_CompositeChartType.setCompositeChartUi((CompositeChartUi)m_Delegate.getObject());
		} else {
			super.doEnd(localName);
		}
	}
}

/*
 * Parses a chart-type element into a ChartType as one delegate in the SAX framework of
 * BasicSAXDelegate. Neither constructor creates the object to fill, so it arrives only through
 * setChartType. doStart hands nested title and legend elements to child delegates, and doEnd
 * stores each child's finished object on the chart type when that element closes.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class ChartTypeSAX extends BasicSAXDelegate {

	protected ChartType m_ChartType;
	/** Tag of ChartType.
	 */
	private String m_Tag;

	public ChartTypeSAX() {
		this("chart-type");
	}

	public ChartTypeSAX( String tag ) {
		m_Tag = tag;
	}

	/**
	 * Set the creating ChartType.
	 * Derived classes should override to update local variable.
	 */
	protected void setChartType( ChartType obj ) {
		m_ChartType = obj;
	}

	/** @see BasicSAXDelegate#getObject() */
	public Object getObject() {
		return m_ChartType;
	}

	/** @see BasicSAXDelegate#doStart( String, Attributes ) */
	protected void doStart( String localName,
			                Attributes atts ) {
		// The first element named like this delegate's tag loads the attributes. A title or legend
		// start installs a fresh child delegate, and every other name falls through to the base
		// class.
		if( !m_AttributesInitialized &&
			localName.equals(m_Tag) ) {
			initAttributes(atts);
		} else if( localName.equals("title") ) {
			m_Delegate = new TitleSAX("title");
		} else if( localName.equals("legend") ) {
			m_Delegate = new LegendSAX("legend");
		} else {
			super.doStart(localName, atts);
		}
	}

	/** @see BasicSAXDelegate#initAttributes( Attributes ) */
	protected void initAttributes( Attributes atts ) {
		super.initAttributes(atts);
	}

	/** @see BasicSAXDelegate#doEnd( String ) */
	protected void doEnd( String localName ) {
		// A closing title or legend takes the object built by the child delegate installed in
		// doStart and casts it to Title or Legend. Closing tags without a child delegate go to the
		// base class.
		if( localName.equals("title") ) {
			m_ChartType.setTitle((Title)m_Delegate.getObject());
		} else if( localName.equals("legend") ) {
			m_ChartType.setLegend((Legend)m_Delegate.getObject());
		} else {
			super.doEnd(localName);
		}
	}
}

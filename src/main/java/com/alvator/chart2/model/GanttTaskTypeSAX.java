/*
 * Builds a GanttTaskType from a SAX element. doStart reads this element's attributes on its first
 * start tag, and for each of six known child tags it makes a new delegate handler. doEnd takes the
 * delegate's object at the matching end tag and stores it in the matching property. Any other tag
 * is passed to ChartTypeSAX.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

public class GanttTaskTypeSAX extends ChartTypeSAX {

	protected GanttTaskType m_GanttTaskType;
	private   String        m_Tag;

	public GanttTaskTypeSAX() {
		this( "gantt" );
	}

	public GanttTaskTypeSAX( String tag ) {
		m_Tag = tag;
		setGanttTaskType( new GanttTaskType() );
	}

	public String getTag() {
		return m_Tag;
	}

    /**
     * The same object is registered with the superclass so both handlers fill one instance.
     */
    protected void setGanttTaskType( GanttTaskType obj ) {
		m_GanttTaskType = obj;
		setChartType( obj );
	}

	public Object getObject() {
		return m_GanttTaskType;
	}

	protected void doStart( String localName, Attributes atts ) {
		// The attribute check comes first, so this handler's own tag is read as attributes only
		// while m_AttributesInitialized is false.
		if ( !m_AttributesInitialized && localName.equals(m_Tag) ) {
			initAttributes( atts );
		} else if ( localName.equals("group-source") ) {
			// Each child tag replaces m_Delegate, so a repeated child tag starts with a new
			// handler and the later value is the one doEnd stores.
			m_Delegate = new ControlSourceSAX( "group-source");
		} else if ( localName.equals("task-source") ) {
				m_Delegate = new ControlSourceSAX( "task-source");
		} else if ( localName.equals("start-source") ) {
			m_Delegate = new ControlSourceSAX( "start-source");
		} else if ( localName.equals("end-source") ) {
			m_Delegate = new ControlSourceSAX( "end-source");
		} else if ( localName.equals("percent-source") ) {
			m_Delegate = new ControlSourceSAX( "percent-source");
		} else if ( localName.equals("gantt-ui") ) {
			m_Delegate = new GanttTaskUiSAX( "gantt-ui");
		} else {
			super.doStart( localName, atts );
		}
	}

	protected void initAttributes( Attributes atts ) {
		super.initAttributes( atts );
	}

	/**
	 * The end tag was just encountered.
	 * If you want to perform some action when elements have been
	 * built but still have access to subelements, then you can
	 * do that here.
	 */
	protected void doEnd( String localName ) {

		// At each child end tag the delegate's object is cast to the type the setter takes; other
		// end tags, including this element's own, go to the superclass.
		if ( localName.equals("group-source") ) {
			m_GanttTaskType.setGroup( (ControlSource) m_Delegate.getObject() );
		} else if ( localName.equals("task-source") ) {
			m_GanttTaskType.setTask( (ControlSource) m_Delegate.getObject() );
		} else if ( localName.equals("start-source") ) {
			m_GanttTaskType.setStart( (ControlSource) m_Delegate.getObject() );
		} else if ( localName.equals("end-source") ) {
			m_GanttTaskType.setEnd( (ControlSource) m_Delegate.getObject() );
		} else if ( localName.equals("percent-source") ) {
			m_GanttTaskType.setPercent( (ControlSource) m_Delegate.getObject() );
		} else if ( localName.equals("gantt-ui") ) {
			m_GanttTaskType.setGanttTaskUi( (GanttTaskUi) m_Delegate.getObject() );
		} else {
			super.doEnd( localName );
		}
	}
}

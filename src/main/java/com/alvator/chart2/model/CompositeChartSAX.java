/*
 * Rebuilds a CompositeChart from a composite-chart element and its nested content. The constructor
 * creates the empty chart, initAttributes fills its plain fields from the start tag, and each
 * nested element is parsed by its own child delegate. doEnd then stores that child's result on the
 * chart when the element closes.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.ScriptSAX;
import com.alvator.sax.BasicSAXDelegate;
import com.alvator.sax.BeanUtil;
import com.alvator.ui.StandardColor;

import java.util.Locale;

import org.xml.sax.Attributes;

public class CompositeChartSAX extends BasicSAXDelegate {

	protected CompositeChart m_CompositeChart;
	/** Tag of CompositeChart.
	 */
	private String m_Tag;

	public CompositeChartSAX() {
		this("composite-chart");
	}

	public CompositeChartSAX( String tag ) {
		m_Tag = tag;
		// The chart exists before parsing begins, so initAttributes can write into it as soon as
		// the start tag arrives.
		setCompositeChart(new CompositeChart());
	}

	public String getTag() {
		return(m_Tag);
	}

	/**
	 * Set the creating CompositeChart.
	 * Derived classes should override to update local variable.
	 */
	protected void setCompositeChart( CompositeChart obj ) {
		m_CompositeChart = obj;
	}

	/** @see BasicSAXDelegate#getObject() */
	public Object getObject() {
		return m_CompositeChart;
	}

	/** @see BasicSAXDelegate#doStart( String, Attributes ) */
	protected void doStart( String localName,
			                Attributes atts ) {
		// Elements for the chart type, the on-configure script and each subplot each start a fresh
		// child delegate. Anything else goes to the base class.
		if( !m_AttributesInitialized &&
			localName.equals(m_Tag) ) {
			initAttributes(atts);
		} else if( localName.equals("composite-chart-type") ) {
			m_Delegate = new CompositeChartTypeSAX("composite-chart-type");
		} else if( localName.equals("on-configure") ) {
			m_Delegate = new ScriptSAX("on-configure");
		} else if( localName.equals("sub-plot") ) {
			m_Delegate = new SubPlotSAX("sub-plot");
		} else {
			super.doStart(localName, atts);
		}
	}

	/** @see BasicSAXDelegate#initAttributes( Attributes ) */
	protected void initAttributes( Attributes atts ) {
		// A missing category or type stores null.
		m_CompositeChart.setCategory(atts.getValue("category"));
		m_CompositeChart.setType(atts.getValue("type"));
		// The locale is set only when buildLocale returns non-null, so an absent or unusable value
		// leaves the locale null.
		Locale locale = BeanUtil.buildLocale(atts.getValue("locale"));
		if( locale != null ) {
			m_CompositeChart.setLocale(locale);
		}
		String backgroundColor  = atts.getValue("background-color");
		if( backgroundColor != null ) {
			m_CompositeChart.setBackgroundColor(StandardColor.lookup(backgroundColor));
		}
		String subPlotGap  = atts.getValue("subplot-gap");
		if( subPlotGap != null ) {
			// Double.valueOf parses the text, so "0.5" gives 0.5 and non-numeric text throws
			// NumberFormatException.
			m_CompositeChart.setSubPlotGap(Double.valueOf(subPlotGap));
		}
		// The value is set unconditionally, so a missing attribute replaces the constructor
		// default "Range" with null.
		m_CompositeChart.setDomainRangeType(atts.getValue("domain-range-type"));
		super.initAttributes(atts);
	}

	/** @see BasicSAXDelegate#doEnd( String ) */
	protected void doEnd( String localName ) {
		if( localName.equals("composite-chart-type") ) {
			// The composite-chart-type delegate yields a CompositeChartType, which is stored
			// through its ChartType supertype.
			m_CompositeChart.setChartType((ChartType)m_Delegate.getObject());
		} else if( localName.equals("on-configure") ) {
			m_CompositeChart.setOnConfigure((Script)m_Delegate.getObject());
		} else if( localName.equals("sub-plot") ) {
			// Each sub-plot element is appended, so document order becomes list order and repeated
			// elements all survive.
			Object value = m_Delegate.getObject();
			m_CompositeChart.addSubPlot((SubPlot)value);
		} else {
			super.doEnd(localName);
		}
	}
}

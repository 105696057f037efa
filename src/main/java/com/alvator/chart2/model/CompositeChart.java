/*
 * Holds a composite chart: one chart type, an optional on-configure script, an ordered list of
 * subplots, and plain attributes such as category, type, locale, background colour, subplot gap
 * and domain-range type. loaded and dispose pass down to each child bean, and dispose leaves the
 * subplot list null. copyAttrs writes the attributes that are set onto a JDOM element. shallowCopy
 * copies only the plain attributes into a new instance of the same runtime class, while deepCopy
 * also duplicates the chart type, the script and every subplot.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.Script;
import com.alvator.sax.IBean;
import com.alvator.ui.StandardColor;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class CompositeChart
	implements IBean, IChart {

	// Static Private Members
	
	private static Logger m_Log
	= Logger.getLogger(CompositeChart.class);

	// Protected Members

	protected boolean m_IsLoaded;

	protected static void logError( String msg ) {
		m_Log.error(msg);
	}

	protected static void logError( String msg, Throwable t ) {
		m_Log.error(msg,t);
	}

	protected static void logInfo( String msg ) {
		m_Log.info(msg);
	}

	/**
	 * Returns false for every method name.
	 */
	public static boolean isHidden( String methodName ) {
		return(false);
	}

	// Public Constants
	
	public static final String CATEGORY_MULTIAXIS = "MultiAxis";
	public static final String CATEGORY_COMBO = "Combo";

	public static final String PLOT_CATEGORY = "CategoryPlot";
	public static final String PLOT_XY = "XYPlot";

	/**
	 * TYPE_AXIS_RANGE is the constructor default for m_DomainRangeType.
	 */
	public static final String TYPE_AXIS_RANGE = "Range";
	public static final String TYPE_AXIS_DOMAIN = "Domain";

	// Members
	
	protected ChartType m_ChartType;
	protected Script m_OnConfigure;
	/**
	 * Kept in insertion order, and starts empty. setSubPlotList replaces the list object itself,
	 * and dispose sets it to null.
	 */
	protected List<SubPlot> m_SubPlot = new ArrayList<SubPlot>();
	/**
	 * transient keeps it out of Java serialization. Both copy methods share the same reference
	 * rather than copying it.
	 */
	protected transient FileObject m_FileObject;
	protected String m_Category;
	protected String m_Type;
	protected Locale m_Locale;
	protected Color m_BackgroundColor;
	/**
	 * A null value means no gap has been set, so neither the SAX writer nor copyAttrs emits one.
	 */
	protected Double m_SubPlotGap;
	protected String m_DomainRangeType;

	// Construction
	
	public CompositeChart() {
		m_DomainRangeType = TYPE_AXIS_RANGE;
	}

	public String getTagName() {
		return("composite-chart");
	}

	// IBean Implementation

	public void loaded() {
		// Sets the loaded flag before cascading to the chart type, the script and then each
		// subplot in list order.
		m_IsLoaded = true;
		if( m_ChartType != null ) {
			m_ChartType.loaded();
		}
		if( m_OnConfigure != null ) {
			m_OnConfigure.loaded();
		}
		// A raw Iterator is used here, so each element is cast to IBean before loaded is called.
		Iterator it = m_SubPlot.iterator();
		while( it.hasNext() ) {
			((IBean)it.next()).loaded();
		}
	}

	/**
	 * Disposes the chart type and the script and clears their fields, then disposes each subplot.
	 * Afterwards m_SubPlot is null, so none of the subplot list methods may be called again.
	 */
	public void dispose() {
		if( m_ChartType != null ) {
			if( m_ChartType != null ) {
				m_ChartType.dispose();
			}
			m_ChartType = null;
		}
		if( m_OnConfigure != null ) {
			if( m_OnConfigure != null ) {
				m_OnConfigure.dispose();
			}
			m_OnConfigure = null;
		}
		if( m_SubPlot != null ) {
			Iterator<SubPlot> it = m_SubPlot.iterator();
			while( it.hasNext() ) {
				((IBean)it.next()).dispose();
			}
		}
		m_SubPlot = null;
	}

	public void copyAttrs( Element out ) {
		// Only non-null attributes are written, and m_SubPlotGap is not among them.
		if( m_Category != null ) {
			out.setAttribute("category",m_Category);
		}
		if( m_Type != null ) {
			out.setAttribute("type",m_Type);
		}
		if( m_Locale != null ) {
			// The value is Locale.toString, so a Locale built from "en" and "US" becomes "en_US".
			out.setAttribute("locale",m_Locale.toString());
		}
		if( m_BackgroundColor != null ) {
			out.setAttribute(
				"background-color",
				StandardColor.getColorName(m_BackgroundColor));
		}
		if( m_DomainRangeType != null ) {
			out.setAttribute("domain-range-type",m_DomainRangeType);
		}
	}

	/**
	 * Copy non-bean attributes.
	 */
	public Object shallowCopy() 
		throws InstantiationException, IllegalAccessException {
		// getClass().newInstance() creates an instance of the runtime subclass, which requires an
		// accessible no-argument constructor. The constructor's defaults are then overwritten. The
		// child beans are not copied, so the copy keeps its own empty subplot list and has no
		// chart type or script.
		CompositeChart copy =
			(CompositeChart)getClass().newInstance();
		copy.m_FileObject = m_FileObject;
		copy.m_Category = m_Category;
		copy.m_Type = m_Type;
		copy.m_Locale = m_Locale;
		copy.m_BackgroundColor = m_BackgroundColor;
		copy.m_SubPlotGap = m_SubPlotGap;
		copy.m_DomainRangeType = m_DomainRangeType;
		return(copy);
	}

	// Methods

	public Group getGroup() {
		// Always returns null.
		return(null);
	}

	public ChartType getChartType() {
		return(m_ChartType);
	}

	public void setChartType( ChartType chartType ) {
		m_ChartType = chartType;
	}

	public Script getOnConfigure() {
		return(m_OnConfigure);
	}

	public void setOnConfigure( Script onConfigure ) {
		m_OnConfigure = onConfigure;
	}

	public void addSubPlot( SubPlot subPlot ) {
		m_SubPlot.add(subPlot);
	}

	/**
	 * List.add throws IndexOutOfBoundsException unless 0 <= idx <= getSubPlotCount().
	 */
	public void addSubPlot( int idx, SubPlot subPlot ) {
		m_SubPlot.add(idx,subPlot);
	}

	public void addAllSubPlots( Collection<SubPlot> collection ) {
		m_SubPlot.addAll(collection);
	}

	/**
	 * Matches with equals and returns -1 when the subplot is absent.
	 */
	public int indexOfSubPlot( SubPlot subPlot ) {
		return(m_SubPlot.indexOf(subPlot));
	}

	/**
	 * Removes only the first element equal to subPlot.
	 */
	public void removeSubPlot( SubPlot subPlot ) {
		m_SubPlot.remove(subPlot);
	}

	public void removeAllSubPlots( Collection collection ) {
		m_SubPlot.removeAll(collection);
	}

	public void removeAllSubPlots() {
		m_SubPlot.clear();
	}

	public SubPlot getSubPlot( int idx ) {
		return(m_SubPlot.get(idx));
	}

	public int getSubPlotCount() {
		return(m_SubPlot.size());
	}

	public Iterator<SubPlot> getSubPlotIterator() {
		return(m_SubPlot.iterator());
	}

	/**
	 * Returns the live list, so changes made through it change this chart.
	 */
	public List<SubPlot> getSubPlotList() {
		return(m_SubPlot);
	}

	public void setSubPlotList( List<SubPlot> list ) {
		// Stores the caller's list itself, not a copy.
		m_SubPlot = list;
	}

	public FileObject getFileObject() {
		return(m_FileObject);
	}

	public void setFileObject( FileObject fileObject ) {
		m_FileObject = fileObject;
	}

	public String getCategory() {
		return(m_Category);
	}

	public void setCategory( String category ) {
		m_Category = category;
	}

	public String getType() {
		return(m_Type);
	}

	public void setType( String type ) {
		m_Type = type;
	}

	public Locale getLocale() {
		return(m_Locale);
	}

	public void setLocale( Locale locale ) {
		m_Locale = locale;
	}

	public Color getBackgroundColor() {
		return(m_BackgroundColor);
	}

	public void setBackgroundColor( Color backgroundColor ) {
		m_BackgroundColor = backgroundColor;
	}

	public Double getSubPlotGap() {
		return(m_SubPlotGap);
	}

	public void setSubPlotGap( Double subPlotGap ) {
		m_SubPlotGap = subPlotGap;
	}

	public String getDomainRangeType() {
		return(m_DomainRangeType);
	}

	public void setDomainRangeType( String domainRangeType ) {
		m_DomainRangeType = domainRangeType;
	}

	// Deep Cloning

	public CompositeChart deepCopy() {
		// Always builds a plain CompositeChart, whatever the runtime class, unlike shallowCopy.
		CompositeChart copy = new CompositeChart();
		copyInto(copy);
		return(copy);
	}

	/**
	 * Plain attributes and the FileObject are shared by reference. The chart type, the script and
	 * each subplot are deep-copied, and the copy gets a fresh list.
	 */
	protected void copyInto( CompositeChart copy ) {
		copy.m_FileObject = m_FileObject;
		copy.m_Category = m_Category;
		copy.m_Type = m_Type;
		copy.m_Locale = m_Locale;
		copy.m_BackgroundColor = m_BackgroundColor;
		copy.m_SubPlotGap = m_SubPlotGap;
		copy.m_DomainRangeType = m_DomainRangeType;
		if( m_ChartType != null ) {
			copy.m_ChartType = m_ChartType.deepCopy();
		}
		if( m_OnConfigure != null ) {
			copy.m_OnConfigure = m_OnConfigure.deepCopy();
		}
		copy.m_SubPlot = new ArrayList<SubPlot>();
		// Subplots are copied in order, so position i in the copy matches position i here.
		for( SubPlot e : m_SubPlot ) {
			copy.addSubPlot(e.deepCopy());
		}
	}
}

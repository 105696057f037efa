/*
 * Holds the settings of an XY heat map chart type. It stores numeric lower and upper bounds, a
 * paint scale name and a default paint name. It also holds three ControlSource children for the x,
 * y and z data, an optional HeatMapXYUi child and an ordered list of HeatMapLookupItem children.
 * After a bean is built, loaded() passes the call on to each child that is present, and dispose()
 * disposes each child and then drops the references. deepCopy() clones the children too, while
 * shallowCopy() sets only the four scalar fields on top of the superclass copy. copyAttrs() and
 * HeatMapXYTypeSAXOut write the attribute names that HeatMapXYTypeSAX reads back.
 */
package com.alvator.chart2.model;

import java.util.ArrayList;
import java.util.List;

public class HeatMapXYType extends com.alvator.chart2.model.ChartType implements com.alvator.sax.IBean,com.alvator.chart2.model.ICategory3dBaseType {

	/**
	 * Source of the x values; null until set or read from an x-source element, and each use below
	 * checks for null.
	 */
	protected com.alvator.report2.raw.model.ControlSource m_XSource;

	/**
	 * Returns false for every method name, so no accessor of this bean is reported as hidden.
	 */
	public static boolean isHidden(String methodName) {
        return false;
	}

	/**
	* override this method to change the tagname that this bean has in the 
	* persistent XML format
	*/
	public String getTagName() {
		// Must match the default tag that HeatMapXYTypeSAX listens for and that
		// HeatMapXYTypeSAXOut writes.
		return "heatmapxy";
	}

	/**
		Plan on calling this method once after the bean is loaded.

		The behaviour of this method is to call loaded() on all its children
	*/
	public void loaded() {
		// The superclass is loaded first, then the x, y and z sources and the UI in that order;
		// absent children are skipped.
		super.loaded();
		if(m_XSource != null) {
			m_XSource.loaded();
		}
		if(m_YSource != null) {
			m_YSource.loaded();
		}
		if(m_ZSource != null) {
			m_ZSource.loaded();
		}
		if(m_HeatMapXYUi != null) {
			m_HeatMapXYUi.loaded();
		}
		java.util.Iterator it;
		// The list is used without a null check, so this needs the list that dispose() sets to
		// null, and each entry is cast to IBean and must be non-null.
		it = m_HeatMapLookupItem.iterator();
		while(it.hasNext()) {
			((com.alvator.sax.IBean)it.next()).loaded();
		}
	}

	/**
	* release resources associated with this bean
	* plan on calling this method before the bean is reloaded
	*/
	public void dispose() {
		// Each child is disposed before its reference is cleared, so a second dispose() finds
		// nothing left to release.
		if(m_XSource != null) {
			if(m_XSource != null) {
				m_XSource.dispose();
			}
			m_XSource = null;
		}
		if(m_YSource != null) {
			if(m_YSource != null) {
				m_YSource.dispose();
			}
			m_YSource = null;
		}
		if(m_ZSource != null) {
			if(m_ZSource != null) {
				m_ZSource.dispose();
			}
			m_ZSource = null;
		}
		if(m_HeatMapXYUi != null) {
			if(m_HeatMapXYUi != null) {
				m_HeatMapXYUi.dispose();
			}
			m_HeatMapXYUi = null;
		}
		java.util.Iterator it;
		if(m_HeatMapLookupItem != null) {
			it = m_HeatMapLookupItem.iterator();
			while(it.hasNext()) {
				((com.alvator.sax.IBean)it.next()).dispose();
			}
		}
		// The list is set to null rather than cleared, so the add, get and count methods throw
		// NullPointerException until setHeatMapLookupItemList supplies a new list.
		m_HeatMapLookupItem = null;

	}

	
	/**
		copy this bean's attributes onto the given element
	*/
	public void copyAttrs(org.jdom2.Element out) {
		// The bounds are always written; paint scale and default paint are written only when
		// non-null. A bean built with the no-argument constructor writes neither of those two.
		out.setAttribute("lower-bound",String.valueOf(m_LowerBound));
		// String.valueOf gives a text such as "1.5" that Double.parseDouble in HeatMapXYTypeSAX
		// reads back to the same value.
		out.setAttribute("upper-bound",String.valueOf(m_UpperBound));
		if(m_PaintScale != null) {
			out.setAttribute("paint-scale",m_PaintScale);
		}
		if(m_DefaultPaint != null) {
			out.setAttribute("default-paint",m_DefaultPaint);
		}
		super.copyAttrs(out);
	}
	/**
		create a shallow copy of this bean
	*/
	public Object shallowCopy() throws InstantiationException,IllegalAccessException {
		// Only the four scalar fields are set here; the source, UI and lookup-item fields stay as
		// the superclass copy left them.
		com.alvator.chart2.model.HeatMapXYType copy = (com.alvator.chart2.model.HeatMapXYType)super.shallowCopy();
		copy.m_LowerBound = m_LowerBound;
		copy.m_UpperBound = m_UpperBound;
		copy.m_PaintScale = m_PaintScale;
		copy.m_DefaultPaint = m_DefaultPaint;
		return copy;
	}
	
	/**
	 * Paint scale names; the Chart constructor chooses LOOKUP_PAINTSCALE.
	 */
	public static final String GRAY_PAINTSCALE = "gray-paintscale";
	public static final String LOOKUP_PAINTSCALE = "lookup-paintscale";

	/**
	 * chart must be non-null, since this type registers itself with it before the defaults are
	 * set.
	 */
	public HeatMapXYType(Chart chart) {
		chart.setChartType(this);
		m_DefaultPaint = "white";
		m_PaintScale = LOOKUP_PAINTSCALE;
	}

	/**
	 * Used by deepCopy() and HeatMapXYTypeSAX; the bounds start at 0.0 and the lookup list starts
	 * empty.
	 */
	public HeatMapXYType() {
		super();
	}


	protected com.alvator.report2.raw.model.ControlSource m_YSource;

	protected com.alvator.report2.raw.model.ControlSource m_ZSource;


	protected com.alvator.chart2.model.HeatMapXYUi m_HeatMapXYUi;


	/**
	 * Kept in insertion order: HeatMapXYTypeSAX appends items in document order and
	 * HeatMapXYTypeSAXOut writes them in list order.
	 */
	protected java.util.List<com.alvator.chart2.model.HeatMapLookupItem> m_HeatMapLookupItem = new java.util.ArrayList<com.alvator.chart2.model.HeatMapLookupItem>();


	/**
	 * Nothing keeps the lower bound below the upper bound; both are stored and written as given.
	 */
	protected double m_LowerBound;

	protected double m_UpperBound;

	/**
	 * The Chart constructor stores one of the constants above, but any string or null is accepted.
	 */
	protected String m_PaintScale;

	protected String m_DefaultPaint;


	/**
	 * A fresh bean from the no-argument constructor is filled by copyInto, so no Chart is needed.
	 */
	public HeatMapXYType deepCopy() {
		HeatMapXYType copy = new HeatMapXYType();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(HeatMapXYType copy) {
		super.copyInto(copy);
		copy.m_LowerBound = m_LowerBound;
		copy.m_UpperBound = m_UpperBound;
		copy.m_PaintScale = m_PaintScale;
		copy.m_DefaultPaint = m_DefaultPaint;
		// Each present child is deep-copied, so later edits to the copy's sources or UI do not
		// reach this bean; null children stay null.
		if (m_XSource != null){
			copy.m_XSource = m_XSource.deepCopy();
		}
		if (m_YSource != null){
			copy.m_YSource = m_YSource.deepCopy();
		}
		if (m_ZSource != null){
			copy.m_ZSource = m_ZSource.deepCopy();
		}
		if (m_HeatMapXYUi != null){
			copy.m_HeatMapXYUi = m_HeatMapXYUi.deepCopy();
		}
		// A fresh list replaces the copy's own, and items go in through addHeatMapLookupItem in
		// the same order.
		copy.m_HeatMapLookupItem = new ArrayList<HeatMapLookupItem>();
		for (HeatMapLookupItem e : m_HeatMapLookupItem){
			copy.addHeatMapLookupItem(e.deepCopy());
		}
	}

	public com.alvator.report2.raw.model.ControlSource getXSource() {
		return m_XSource;
	}

	public void setXSource(com.alvator.report2.raw.model.ControlSource val) {
		m_XSource = val;
	}

	public com.alvator.report2.raw.model.ControlSource getYSource() {
		return m_YSource;
	}

	public void setYSource(com.alvator.report2.raw.model.ControlSource val) {
		m_YSource = val;
	}

	public com.alvator.report2.raw.model.ControlSource getZSource() {
		return m_ZSource;
	}

	public void setZSource(com.alvator.report2.raw.model.ControlSource val) {
		m_ZSource = val;
	}

	public com.alvator.chart2.model.HeatMapXYUi getHeatMapXYUi() {
		return m_HeatMapXYUi;
	}

	public void setHeatMapXYUi(com.alvator.chart2.model.HeatMapXYUi val) {
		m_HeatMapXYUi = val;
	}

	public void addHeatMapLookupItem(com.alvator.chart2.model.HeatMapLookupItem val) {
		m_HeatMapLookupItem.add(val);
	}

	/**
	 * idx must lie between 0 and the current count inclusive, as List.add requires.
	 */
	public void addHeatMapLookupItem(int idx, com.alvator.chart2.model.HeatMapLookupItem val) {
		m_HeatMapLookupItem.add(idx, val);
	}

	public void addAllHeatMapLookupItems(java.util.Collection<com.alvator.chart2.model.HeatMapLookupItem> collection) {
		m_HeatMapLookupItem.addAll(collection);
	}

	public int indexOfHeatMapLookupItem(com.alvator.chart2.model.HeatMapLookupItem val) {
		return m_HeatMapLookupItem.indexOf(val);
	}

	public void removeHeatMapLookupItem(com.alvator.chart2.model.HeatMapLookupItem val) {
		// Removes only the first entry equal to val; an absent val leaves the list unchanged.
		m_HeatMapLookupItem.remove(val);
	}

	public void removeAllHeatMapLookupItems(java.util.Collection collection) {
		m_HeatMapLookupItem.removeAll(collection);
	}

	public void removeAllHeatMapLookupItems() {
		m_HeatMapLookupItem.clear();
	}

	public com.alvator.chart2.model.HeatMapLookupItem getHeatMapLookupItem(int idx) {
		return m_HeatMapLookupItem.get(idx);
	}

	public int getHeatMapLookupItemCount() {
		return m_HeatMapLookupItem.size();
	}

	public java.util.Iterator<com.alvator.chart2.model.HeatMapLookupItem> getHeatMapLookupItemIterator() {
		return m_HeatMapLookupItem.iterator();
	}

	/**
	 * Returns the live list, so changes made through it alter this bean.
	 */
	public List<com.alvator.chart2.model.HeatMapLookupItem> getHeatMapLookupItemList() {
		return m_HeatMapLookupItem;
	}

	/**
	 * Stores the caller's list by reference, so it is shared; a null list makes loaded() and the
	 * list methods throw.
	 */
	public void setHeatMapLookupItemList(List<com.alvator.chart2.model.HeatMapLookupItem> list) {
		m_HeatMapLookupItem = list;
	}

	public double getLowerBound() {
		return m_LowerBound;
	}

	public void setLowerBound(double val) {
		m_LowerBound = val;
	}

	public double getUpperBound() {
		return m_UpperBound;
	}

	public void setUpperBound(double val) {
		m_UpperBound = val;
	}

	public String getPaintScale() {
		return m_PaintScale;
	}

	public void setPaintScale(String val) {
		m_PaintScale = val;
	}

	public String getDefaultPaint() {
		return m_DefaultPaint;
	}

	public void setDefaultPaint(String val) {
		m_DefaultPaint = val;
	}

}

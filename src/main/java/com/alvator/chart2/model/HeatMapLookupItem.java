/*
 * Bean for one entry of a heat-map lookup: a paint string, a double value and a name. It has no
 * children; loaded only sets a flag and dispose does nothing. copyAttrs writes paint and name to a
 * JDOM element when they are non-null, but never the value. Both copy methods carry all three
 * fields.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class HeatMapLookupItem implements IBean {
	private static Logger m_Log = Logger.getLogger(HeatMapLookupItem.class);
	protected boolean m_IsLoaded;
	protected String m_Paint;
	/**
	 * Starts at 0.0, since the constructor assigns nothing.
	 */
	protected double m_Value;
	protected String m_Name;

	protected static void logError(String msg) {
		m_Log.error(msg);
	}

	protected static void logError(String msg, Throwable t) {
		m_Log.error(msg, t);
	}

	protected static void logInfo(String msg) {
		m_Log.info(msg);
	}

	public static boolean isHidden(String methodName) {
		return false;
	}

	public String getTagName() {
		return "heatmap-lookup-item";
	}

	public void loaded() {
		m_IsLoaded = true;
	}

	public void dispose() {
	}

	public void copyAttrs(Element out) {
		if (m_Paint != null)
			out.setAttribute("paint", m_Paint);
		if (m_Name != null)
			out.setAttribute("name", m_Name);
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException {
		// Reflection creates the runtime class, so a subclass gets a copy of its own type, unlike
		// deepCopy.
		HeatMapLookupItem copy = (HeatMapLookupItem) this.getClass()
				.newInstance();
		copy.m_Paint = m_Paint;
		copy.m_Value = m_Value;
		copy.m_Name = m_Name;
		return copy;
	}

	public HeatMapLookupItem() {
	}

	public String getPaint() {
		return m_Paint;
	}

	public void setPaint(String paint) {
		m_Paint = paint;
	}

	public double getValue() {
		return m_Value;
	}

	public void setValue(double value) {
		m_Value = value;
	}

	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
	}

	/**
	 * Always builds a plain HeatMapLookupItem and copies the three fields into it.
	 */
	public HeatMapLookupItem deepCopy() {
		HeatMapLookupItem copy = new HeatMapLookupItem();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(HeatMapLookupItem copy) {
		copy.m_Paint = m_Paint;
		copy.m_Value = m_Value;
		copy.m_Name = m_Name;
	}
}

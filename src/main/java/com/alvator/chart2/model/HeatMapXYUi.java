/*
 * Holds display settings for the heat map. It keeps the x and y Axis children, whether and where
 * the scale legend shows and its label, and whether domain and range gridlines show. init()
 * creates both axes, shows the legend at the bottom and turns both gridline sets on. loaded() and
 * dispose() pass through to the two axes, deepCopy() also clones them, and shallowCopy() copies
 * only the five scalar settings.
 */
package com.alvator.chart2.model;

public class HeatMapXYUi extends com.alvator.chart2.model.AbstractUi implements com.alvator.sax.IBean {

	protected com.alvator.chart2.model.Axis m_XAxis;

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
		// Must match the heatmapxy-ui name used by HeatMapXYTypeSAX and HeatMapXYTypeSAXOut for
		// this child.
		return "heatmapxy-ui";
	}

	/**
		Plan on calling this method once after the bean is loaded.

		The behaviour of this method is to call loaded() on all its children
	*/
	public void loaded() {
		// The superclass is loaded first, then the x axis and then the y axis; an absent axis is
		// skipped.
		super.loaded();
		if(m_XAxis != null) {
			m_XAxis.loaded();
		}
		if(m_YAxis != null) {
			m_YAxis.loaded();
		}
	}

	/**
	* release resources associated with this bean
	* plan on calling this method before the bean is reloaded
	*/
	public void dispose() {
		// Each axis is disposed and then dropped, so a later loaded() or dispose() skips the axes.
		if(m_XAxis != null) {
			if(m_XAxis != null) {
				m_XAxis.dispose();
			}
			m_XAxis = null;
		}
		if(m_YAxis != null) {
			if(m_YAxis != null) {
				m_YAxis.dispose();
			}
			m_YAxis = null;
		}

	}

	
	/**
		copy this bean's attributes onto the given element
	*/
	public void copyAttrs(org.jdom2.Element out) {
		// Booleans become "Yes" or "No"; HeatMapXYUiSAX compares with "Yes".equals, so any other
		// text reads back as false.
		out.setAttribute("scale-legend-visible",m_ScaleLegendVisible?"Yes":"No");
		if(m_ScaleLegendLabel != null) {
			out.setAttribute("scale-legend-label",m_ScaleLegendLabel);
		}
		if(m_ScaleLegendPosition != null) {
			out.setAttribute("scale-legend-position",m_ScaleLegendPosition);
		}
		out.setAttribute("domain-gridlines-visible",m_DomainGridlinesVisible?"Yes":"No");
		out.setAttribute("range-gridlines-visible",m_RangeGridlinesVisible?"Yes":"No");
		super.copyAttrs(out);
	}
	/**
		create a shallow copy of this bean
	*/
	public Object shallowCopy() throws InstantiationException,IllegalAccessException {
		// The axes are not set here; they stay as the superclass copy left them.
		com.alvator.chart2.model.HeatMapXYUi copy = (com.alvator.chart2.model.HeatMapXYUi)super.shallowCopy();
		copy.m_ScaleLegendVisible = m_ScaleLegendVisible;
		copy.m_ScaleLegendLabel = m_ScaleLegendLabel;
		copy.m_ScaleLegendPosition = m_ScaleLegendPosition;
		copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
		copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
		return copy;
	}

	/**
	 * Any axes already set are replaced by new ones, so call this before configuring the axes; the
	 * scale legend label stays null.
	 */
	public void init() {
		super.init();
		m_XAxis = new Axis();
		m_YAxis = new Axis();
		m_ScaleLegendVisible = true;
		m_ScaleLegendPosition = "bottom";
		m_RangeGridlinesVisible = true;
		m_DomainGridlinesVisible = true;
	}	

	protected com.alvator.chart2.model.Axis m_YAxis;

	/**
	 * False until init() or a scale-legend-visible attribute sets it.
	 */
	protected boolean m_ScaleLegendVisible;

	protected String m_ScaleLegendLabel;

	/**
	 * Any string is stored as given; init() uses "bottom".
	 */
	protected String m_ScaleLegendPosition;

	protected boolean m_DomainGridlinesVisible;

	protected boolean m_RangeGridlinesVisible;


	public HeatMapXYUi deepCopy() {
		HeatMapXYUi copy = new HeatMapXYUi();
		copyInto(copy);
		return copy;
	}

	/**
	 * The scalar settings are copied first, then each present axis is deep-copied, so the copy and
	 * this bean do not share axes.
	 */
	protected void copyInto(HeatMapXYUi copy) {
		super.copyInto(copy);
		copy.m_ScaleLegendVisible = m_ScaleLegendVisible;
		copy.m_ScaleLegendLabel = m_ScaleLegendLabel;
		copy.m_ScaleLegendPosition = m_ScaleLegendPosition;
		copy.m_DomainGridlinesVisible = m_DomainGridlinesVisible;
		copy.m_RangeGridlinesVisible = m_RangeGridlinesVisible;
		if (m_XAxis != null){
			copy.m_XAxis = m_XAxis.deepCopy();
		}
		if (m_YAxis != null){
			copy.m_YAxis = m_YAxis.deepCopy();
		}
	}

	public com.alvator.chart2.model.Axis getXAxis() {
		return m_XAxis;
	}

	public void setXAxis(com.alvator.chart2.model.Axis val) {
		m_XAxis = val;
	}

	public com.alvator.chart2.model.Axis getYAxis() {
		return m_YAxis;
	}

	public void setYAxis(com.alvator.chart2.model.Axis val) {
		m_YAxis = val;
	}

	public boolean isScaleLegendVisible() {
		return m_ScaleLegendVisible;
	}

	public void setScaleLegendVisible(boolean val) {
		m_ScaleLegendVisible = val;
	}

	public String getScaleLegendLabel() {
		return m_ScaleLegendLabel;
	}

	public void setScaleLegendLabel(String val) {
		m_ScaleLegendLabel = val;
	}

	public String getScaleLegendPosition() {
		return m_ScaleLegendPosition;
	}

	public void setScaleLegendPosition(String val) {
		m_ScaleLegendPosition = val;
	}

	public boolean isDomainGridlinesVisible() {
		return m_DomainGridlinesVisible;
	}

	public void setDomainGridlinesVisible(boolean val) {
		m_DomainGridlinesVisible = val;
	}

	public boolean isRangeGridlinesVisible() {
		return m_RangeGridlinesVisible;
	}

	public void setRangeGridlinesVisible(boolean val) {
		m_RangeGridlinesVisible = val;
	}

}

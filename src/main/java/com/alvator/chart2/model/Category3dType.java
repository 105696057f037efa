/*
 * Chart type for three-dimensional category charts: X, Y and Z control sources, a Category3dUi,
 * and flags to keep the X and Z order. loaded notifies each child that is present. dispose
 * releases each child and sets it to null. deepCopy fills a fresh instance through copyInto, which
 * deep-copies the present children. Both flags are written as "Yes" or "No" by copyAttrs and are
 * copied in both shallowCopy and copyInto.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

public class Category3dType extends ChartType implements IBean, ICategory3dType {
	public static boolean isHidden(String methodName) {
		return false;
	}

	public Category3dType() {
	}

	public String getTagName() {
		return "category-3d";
	}

	public void loaded() {
		super.loaded();
		if (m_XSource != null)
			m_XSource.loaded();
		if (m_YSource != null)
			m_YSource.loaded();
		if (m_ZSource != null)
			m_ZSource.loaded();
		if (m_Category3dUi != null)
			m_Category3dUi.loaded();
	}

	public void dispose() {
		if (m_XSource != null) {
			if (m_XSource != null)
				m_XSource.dispose();
			m_XSource = null;
		}
		if (m_YSource != null) {
			if (m_YSource != null)
				m_YSource.dispose();
			m_YSource = null;
		}
		if (m_ZSource != null) {
			if (m_ZSource != null)
				m_ZSource.dispose();
			m_ZSource = null;
		}
		if (m_Category3dUi != null) {
			if (m_Category3dUi != null)
				m_Category3dUi.dispose();
			m_Category3dUi = null;
		}
	}

	/**
	 * The two order flags are written before the superclass attributes; false is written as "No".
	 */
	public void copyAttrs(Element out) {
		out.setAttribute("retain-x-order", m_RetainXOrder ? "Yes" : "No");
		out.setAttribute("retain-z-order", m_RetainZOrder ? "Yes" : "No");
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException {
		Category3dType copy = (Category3dType) super.shallowCopy();
		copy.m_RetainXOrder = m_RetainXOrder;
		copy.m_RetainZOrder = m_RetainZOrder;
		return copy;
	}

	/**
	 * Makes this instance the chart's chart type; chart must be non-null.
	 */
	public Category3dType(Chart chart) {
		chart.setChartType(this);
	}

	public ControlSource getXSource() {
		return m_XSource;
	}

	public void setXSource(ControlSource xSource) {
		m_XSource = xSource;
	}

	public ControlSource getYSource() {
		return m_YSource;
	}

	public void setYSource(ControlSource ySource) {
		m_YSource = ySource;
	}

	public ControlSource getZSource() {
		return m_ZSource;
	}

	public void setZSource(ControlSource zSource) {
		m_ZSource = zSource;
	}

	public Category3dUi getCategory3dUi() {
		return m_Category3dUi;
	}

	public void setCategory3dUi(Category3dUi category3dUi) {
		m_Category3dUi = category3dUi;
	}

	public boolean isRetainXOrder() {
		return m_RetainXOrder;
	}

	public void setRetainXOrder(boolean retainXOrder) {
		m_RetainXOrder = retainXOrder;
	}

	public boolean isRetainZOrder() {
		return m_RetainZOrder;
	}

	public void setRetainZOrder(boolean retainZOrder) {
		m_RetainZOrder = retainZOrder;
	}

	/**
	 * Built with the no-arg constructor, so the copy is not attached to any chart.
	 */
	public Category3dType deepCopy() {
		Category3dType copy = new Category3dType();
		copyInto(copy);
		return copy;
	}

	/**
	 * Flags are copied directly. Each non-null child is replaced by its own deepCopy, and a null
	 * child stays null.
	 */
	protected void copyInto(Category3dType copy) {
		super.copyInto(copy);
		copy.m_RetainXOrder = m_RetainXOrder;
		copy.m_RetainZOrder = m_RetainZOrder;
		if (m_XSource != null)
			copy.m_XSource = m_XSource.deepCopy();
		if (m_YSource != null)
			copy.m_YSource = m_YSource.deepCopy();
		if (m_ZSource != null)
			copy.m_ZSource = m_ZSource.deepCopy();
		if (m_Category3dUi != null)
			copy.m_Category3dUi = m_Category3dUi.deepCopy();
	}

	protected ControlSource m_XSource;
	protected ControlSource m_YSource;
	protected ControlSource m_ZSource;
	protected Category3dUi m_Category3dUi;
	/**
	 * No constructor sets these, so they start at false, the Java default for boolean fields.
	 */
	protected boolean m_RetainXOrder;
	protected boolean m_RetainZOrder;
}

/*
 * Chart type bean for a data grid, tag "data-grid". It holds one key ControlSource, a
 * ControlSourceList of value sources, an optional DataGridUi, an ordered list of IntervalMarker,
 * and the inverted and retain-key-order flags. loaded and dispose pass to each non-null single
 * child and to every marker, and copyAttrs writes the flags as "Yes" or "No" attributes.
 * shallowCopy adds only the flags here, while deepCopy also deep-copies every child.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DataGridType extends ChartType implements IBean, ICategoryType {
	public static boolean isHidden(String methodName) {
		return false;
	}

	public DataGridType() {
	}

	public String getTagName() {
		return "data-grid";
	}

	/**
	 * Single children may be null because the parser sets each one only when its element appears;
	 * the marker list is iterated without a check, so it must not have been disposed or set to
	 * null.
	 */
	public void loaded() {
		super.loaded();
		if (m_KeySource != null) {
			m_KeySource.loaded();
		}
		if (m_ValueSource != null) {
			m_ValueSource.loaded();
		}
		if (m_DataGridUi != null) {
			m_DataGridUi.loaded();
		}
		Iterator it = m_IntervalMarker.iterator();
		while (it.hasNext()) {
			((IBean) it.next()).loaded();
		}
	}

	/**
	 * Each single child is disposed and its field nulled, and the marker list is dropped, so the
	 * bean cannot be used afterwards.
	 */
	public void dispose() {
		if (m_KeySource != null) {
			if (m_KeySource != null) {
				m_KeySource.dispose();
			}
			m_KeySource = null;
		}
		if (m_ValueSource != null) {
			if (m_ValueSource != null) {
				m_ValueSource.dispose();
			}
			m_ValueSource = null;
		}
		if (m_DataGridUi != null) {
			if (m_DataGridUi != null) {
				m_DataGridUi.dispose();
			}
			m_DataGridUi = null;
		}
		if (m_IntervalMarker != null) {
			Iterator it = m_IntervalMarker.iterator();
			while (it.hasNext()) {
				((IBean) it.next()).dispose();
			}
		}
		m_IntervalMarker = null;
	}

	public void copyAttrs(Element out) {
		// Example: inverted true and retain-key-order false give inverted="Yes"
		// retain-key-order="No"; DataGridTypeSAX reads only the exact string "Yes" back as true.
		out.setAttribute("inverted", m_Inverted ? "Yes" : "No");
		out.setAttribute("retain-key-order", m_RetainKeyOrder ? "Yes" : "No");
		super.copyAttrs(out);
	}

	/**
	 * Only the two flags are set here on top of the inherited shallow copy; the key source, value
	 * sources, UI and markers are not copied by this method.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		DataGridType copy = (DataGridType) super.shallowCopy();
		copy.m_Inverted = m_Inverted;
		copy.m_RetainKeyOrder = m_RetainKeyOrder;
		return copy;
	}

	/**
	 * Registers the new instance as the chart's type; the marker list has already been created by
	 * its field initializer.
	 */
	public DataGridType(Chart chart) {
		chart.setChartType(this);
	}

	public ControlSource getKeySource() {
		return m_KeySource;
	}

	public void setKeySource(ControlSource keySource) {
		m_KeySource = keySource;
	}
	protected ControlSource m_KeySource;

	public ControlSourceList getValueSource() {
		return m_ValueSource;
	}

	public void setValueSource(ControlSourceList valueSource) {
		m_ValueSource = valueSource;
	}
	protected ControlSourceList m_ValueSource;

	public DataGridUi getDataGridUi() {
		return m_DataGridUi;
	}

	public void setDataGridUi(DataGridUi dataGridUi) {
		m_DataGridUi = dataGridUi;
	}
	protected DataGridUi m_DataGridUi;

	public void addIntervalMarker(IntervalMarker intervalMarker) {
		m_IntervalMarker.add(intervalMarker);
	}

	public void addIntervalMarker(int idx, IntervalMarker intervalMarker) {
		m_IntervalMarker.add(idx, intervalMarker);
	}

	public void addAllIntervalMarkers(Collection<IntervalMarker> collection) {
		m_IntervalMarker.addAll(collection);
	}

	public int indexOfIntervalMarker(IntervalMarker intervalMarker) {
		return m_IntervalMarker.indexOf(intervalMarker);
	}

	public void removeIntervalMarker(IntervalMarker intervalMarker) {
		m_IntervalMarker.remove(intervalMarker);
	}

	public void removeAllIntervalMarkers(Collection collection) {
		m_IntervalMarker.removeAll(collection);
	}

	public void removeAllIntervalMarkers() {
		m_IntervalMarker.clear();
	}

	public IntervalMarker getIntervalMarker(int idx) {
		return m_IntervalMarker.get(idx);
	}

	public int getIntervalMarkerCount() {
		return m_IntervalMarker.size();
	}

	public Iterator<IntervalMarker> getIntervalMarkerIterator() {
		return m_IntervalMarker.iterator();
	}

	/**
	 * Returns the live marker list; edits made through it change this bean.
	 */
	public List<IntervalMarker> getIntervalMarkerList() {
		return m_IntervalMarker;
	}

	public void setIntervalMarkerList(List<IntervalMarker> list) {
		m_IntervalMarker = list;
	}

	protected List<IntervalMarker> m_IntervalMarker = new ArrayList<IntervalMarker>();

	public boolean isInverted() {
		return m_Inverted;
	}

	public void setInverted(boolean inverted) {
		m_Inverted = inverted;
	}
	protected boolean m_Inverted;

	public boolean isRetainKeyOrder() {
		return m_RetainKeyOrder;
	}

	public void setRetainKeyOrder(boolean retainKeyOrder) {
		m_RetainKeyOrder = retainKeyOrder;
	}
	protected boolean m_RetainKeyOrder;

	/**
	 * Always yields a plain DataGridType, even when called on a subclass.
	 */
	public DataGridType deepCopy() {
		DataGridType copy = new DataGridType();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(DataGridType copy) {
		super.copyInto(copy);
		copy.m_Inverted = m_Inverted;
		copy.m_RetainKeyOrder = m_RetainKeyOrder;
		// Null children stay null in the copy; each one that is present is replaced by the result
		// of its own deepCopy.
		if (m_KeySource != null) {
			copy.m_KeySource = m_KeySource.deepCopy();
		}
		if (m_ValueSource != null) {
			copy.m_ValueSource = m_ValueSource.deepCopy();
		}
		if (m_DataGridUi != null) {
			copy.m_DataGridUi = m_DataGridUi.deepCopy();
		}
		// A fresh list keeps the markers in the same order, each one deep-copied.
		copy.m_IntervalMarker = new ArrayList<IntervalMarker>();
		for (IntervalMarker e : m_IntervalMarker) {
			copy.addIntervalMarker(e.deepCopy());
		}
	}
}

/*
 * Holds an ordered, changeable list of ControlSource beans and applies the IBean lifecycle to it:
 * loaded and dispose are passed on to every element, and deepCopy rebuilds the list from each
 * element's own deepCopy. The list and the tag name are plain fields set by callers, and the list
 * accessors hand out and take in the live list rather than copies.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ControlSourceList implements IBean {
	private static Logger m_Log = Logger.getLogger(ControlSourceList.class);

	protected static void logError(String msg) {
		m_Log.error(msg);
	}

	protected static void logError(String msg, Throwable t) {
		m_Log.error(msg, t);
	}

	protected static void logInfo(String msg) {
		m_Log.info(msg);
	}

	/**
	 * Returns false for every method name.
	 */
	public static boolean isHidden(String methodName) {
		return false;
	}

	public ControlSourceList() {
	}

	private String m_TagName;

	public String getTagName() {
		return m_TagName;
	}

	public void setTagName(String tagName) {
		m_TagName = tagName;
	}

	protected boolean m_IsLoaded;

	/**
	 * Sets the loaded flag, then calls loaded on each element in list order; there is no null
	 * check here, so the list must still be present (not disposed or set to null).
	 */
	public void loaded() {
		m_IsLoaded = true;
		Iterator it = m_ControlSource.iterator();
		while (it.hasNext()) {
			((IBean) it.next()).loaded();
		}
	}

	/**
	 * Disposes every element and then sets the list to null, so none of the list methods can be
	 * used on this bean afterwards.
	 */
	public void dispose() {
		if (m_ControlSource != null) {
			Iterator it = m_ControlSource.iterator();
			while (it.hasNext()) {
				((IBean) it.next()).dispose();
			}
		}
		m_ControlSource = null;
	}

	public void copyAttrs(Element out) {
	}

	/**
	 * Creates a new instance of the runtime class through its no-argument constructor and copies
	 * nothing into it, so the copy starts with an empty list and no tag name.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		ControlSourceList copy = (ControlSourceList) this.getClass().newInstance();
		return copy;
	}

	public void addControlSource(ControlSource controlSource) {
		m_ControlSource.add(controlSource);
	}

	public void addControlSource(int idx, ControlSource controlSource) {
		m_ControlSource.add(idx, controlSource);
	}

	public void addAllControlSources(Collection<ControlSource> collection) {
		m_ControlSource.addAll(collection);
	}

	public int indexOfControlSource(ControlSource controlSource) {
		return m_ControlSource.indexOf(controlSource);
	}

	public void removeControlSource(ControlSource controlSource) {
		m_ControlSource.remove(controlSource);
	}

	public void removeAllControlSources(Collection collection) {
		m_ControlSource.removeAll(collection);
	}

	public void removeAllControlSources() {
		m_ControlSource.clear();
	}

	public ControlSource getControlSource(int idx) {
		return m_ControlSource.get(idx);
	}

	public int getControlSourceCount() {
		return m_ControlSource.size();
	}

	public Iterator<ControlSource> getControlSourceIterator() {
		return m_ControlSource.iterator();
	}

	/**
	 * Returns the backing list itself; changes made through it show up in this bean, and
	 * setControlSourceList likewise adopts the caller's list.
	 */
	public List<ControlSource> getControlSourceList() {
		return m_ControlSource;
	}

	public void setControlSourceList(List<ControlSource> list) {
		m_ControlSource = list;
	}

	protected List<ControlSource> m_ControlSource = new ArrayList<ControlSource>();

	/**
	 * Always builds a plain ControlSourceList, even when called on a subclass, and leaves its tag
	 * name unset.
	 */
	public ControlSourceList deepCopy() {
		ControlSourceList copy = new ControlSourceList();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(ControlSourceList copy) {
		copy.m_ControlSource = new ArrayList<ControlSource>();
		for (ControlSource e : m_ControlSource) {
			copy.addControlSource(e.deepCopy());
		}
	}
}

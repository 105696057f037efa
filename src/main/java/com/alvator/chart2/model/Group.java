/*
 * Bean describing a grouping rule as four strings: key, sort, group and operation. A new instance
 * has no key, sort and group set to "None", and operation set to "Average". Null fields are
 * skipped when attributes are copied to a JDOM element. shallowCopy and deepCopy copy the same
 * four fields, but shallowCopy creates the runtime class by reflection while deepCopy always
 * creates a plain Group.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Group implements IBean {
	private static Logger m_Log = Logger.getLogger(Group.class);
	/**
	 * Set only by loaded; nothing else in this class reads it.
	 */
	protected boolean m_IsLoaded;
	protected String m_Key;
	protected String m_Sort;
	protected String m_Group;
	protected String m_Operation;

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
		return "Group";
	}

	public void loaded() {
		m_IsLoaded = true;
	}

	public void dispose() {
	}

	/**
	 * Because of the constructor defaults, sort, group and operation are written unless a setter
	 * made them null; key is written only once it has been set.
	 */
	public void copyAttrs(Element out) {
		if (m_Key != null)
			out.setAttribute("key", m_Key);
		if (m_Sort != null)
			out.setAttribute("sort", m_Sort);
		if (m_Group != null)
			out.setAttribute("group", m_Group);
		if (m_Operation != null)
			out.setAttribute("operation", m_Operation);
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException {
		// newInstance needs an accessible no-argument constructor; the defaults it sets are then
		// overwritten with this object's values.
		Group copy = (Group) this.getClass().newInstance();
		copy.m_Key = m_Key;
		copy.m_Sort = m_Sort;
		copy.m_Group = m_Group;
		copy.m_Operation = m_Operation;
		return copy;
	}

	public Group() {
		m_Sort = "None";
		m_Group = "None";
		m_Operation = "Average";
	}

	public String getKey() {
		return m_Key;
	}

	public void setKey(String key) {
		m_Key = key;
	}

	public String getSort() {
		return m_Sort;
	}

	public void setSort(String sort) {
		m_Sort = sort;
	}

	public String getGroup() {
		return m_Group;
	}

	public void setGroup(String group) {
		m_Group = group;
	}

	public String getOperation() {
		return m_Operation;
	}

	public void setOperation(String operation) {
		m_Operation = operation;
	}

	public Group deepCopy() {
		Group copy = new Group();
		copyInto(copy);
		return copy;
	}

	/**
	 * Copies every field, nulls included, so a null sort in the source replaces the copy's "None"
	 * default.
	 */
	protected void copyInto(Group copy) {
		copy.m_Key = m_Key;
		copy.m_Sort = m_Sort;
		copy.m_Group = m_Group;
		copy.m_Operation = m_Operation;
	}
}

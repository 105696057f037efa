/*
 * Holds a page sequence: an ordered list of Page beans plus a master name, two yes/no flags and a
 * cached page count. The lifecycle calls reach into the list, with loaded and dispose each
 * forwarded to every page. shallowCopy copies only the scalar fields on top of the superclass copy
 * and does not touch the page list. deepCopy builds a fresh list holding a deepCopy of each page.
 * copyAttrs writes the flags as the strings "Yes" or "No".
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class PageSequence extends LogicalModelElement implements IBean {
	public PageSequence() {
	}

	public static boolean isHidden(java.lang.String property) {
		return false;
	}

	public String getTagName() {
		return "page-sequence";
	}

	/**
	 * Runs the superclass first and then each page in list order. The page list must be non-null,
	 * and dispose sets it to null, so loaded has to run before dispose.
	 */
	public void loaded() {
		super.loaded();
		java.util.Iterator it = m_Page.iterator();
		while (it.hasNext())
			((IBean)it.next()).loaded();
	}

	/**
	 * The null check turns a second dispose into a no-op. After dispose the page accessors fail
	 * until setPageList supplies a list.
	 */
	public void dispose() {
		if (m_Page != null) {
			java.util.Iterator it = m_Page.iterator();
			while (it.hasNext())
				((IBean)it.next()).dispose();
		}
		m_Page = null;
	}

	public void copyAttrs(Element out) {
		// Master_Name is written only when it is set, while both flags are always written.
		if (m_MasterName != null)
			out.setAttribute("Master_Name", m_MasterName);
		out.setAttribute("ResetPageCount", m_ResetPageCount ? "Yes" : "No");
		out.setAttribute("KeepBlankPages", m_KeepBlankPages ? "Yes" : "No");
		out.setAttribute("", Integer.toString(m_CachedPageCount));
		super.copyAttrs(out);
	}

	public Object shallowCopy()
		throws InstantiationException, IllegalAccessException
	{
		// Scalar fields are copied onto the superclass copy, and the page list is left to that
		// superclass copy.
		PageSequence copy = (PageSequence)super.shallowCopy();
		copy.m_MasterName = m_MasterName;
		copy.m_ResetPageCount = m_ResetPageCount;
		copy.m_KeepBlankPages = m_KeepBlankPages;
		copy.m_CachedPageCount = m_CachedPageCount;
		return copy;
	}

	public void addPage(Page page) {
		m_Page.add(page);
	}

	/**
	 * idx must lie between 0 and getPageCount(), inclusive; otherwise List.add throws
	 * IndexOutOfBoundsException.
	 */
	public void addPage(int idx, Page page) {
		m_Page.add(idx, page);
	}

	public void addAllPages(java.util.Collection<Page> collection) {
		m_Page.addAll(collection);
	}

	public int indexOfPage(Page page) {
		return m_Page.indexOf(page);
	}

	public void removePage(Page page) {
		m_Page.remove(page);
	}

	public void removeAllPages(java.util.Collection collection) {
		m_Page.removeAll(collection);
	}

	public void removeAllPages() {
		m_Page.clear();
	}

	public Page getPage(int idx) {
		return m_Page.get(idx);
	}

	public int getPageCount() {
		return m_Page.size();
	}

	public java.util.Iterator<Page> getPageIterator() {
		return m_Page.iterator();
	}

	public java.util.List<Page> getPageList() {
		// Returns the live list rather than a copy, so changes made through it change this
		// sequence.
		return m_Page;
	}

	public void setPageList(java.util.List<Page> list) {
		// Keeps the caller's list itself, so later edits the caller makes to that list show up
		// here.
		m_Page = list;
	}

	public String getMasterName() {
		return m_MasterName;
	}

	public void setMasterName(String masterName) {
		m_MasterName = masterName;
	}

	public boolean isResetPageCount() {
		return m_ResetPageCount;
	}

	public void setResetPageCount(boolean resetPageCount) {
		m_ResetPageCount = resetPageCount;
	}

	public boolean isKeepBlankPages() {
		return m_KeepBlankPages;
	}

	public void setKeepBlankPages(boolean keepBlankPages) {
		m_KeepBlankPages = keepBlankPages;
	}

	public int getCachedPageCount() {
		return m_CachedPageCount;
	}

	public void setCachedPageCount(int cachedPageCount) {
		m_CachedPageCount = cachedPageCount;
	}

	protected java.util.List<Page> m_Page = new java.util.ArrayList<Page>();

	protected String m_MasterName;

	protected boolean m_ResetPageCount;

	protected boolean m_KeepBlankPages;

	/**
	 * Marked transient, so Java serialization skips it, but both shallowCopy and deepCopy still
	 * carry the value.
	 */
	protected transient int m_CachedPageCount;

	public PageSequence deepCopy() {
		PageSequence copy = new PageSequence();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(PageSequence copy) {
		super.copyInto(copy);
		copy.m_MasterName = m_MasterName;
		copy.m_ResetPageCount = m_ResetPageCount;
		copy.m_KeepBlankPages = m_KeepBlankPages;
		copy.m_CachedPageCount = m_CachedPageCount;

		// A new list is built so the copy shares no Page objects with the original. For example, a
		// sequence of two pages yields a copy with two fresh pages in the same order.
		copy.m_Page = new java.util.ArrayList<Page>();
		for (Page e : m_Page)
			copy.addPage(e.deepCopy());
	}
}

/*
 * Content of type Report that names a report through m_Report and keeps Alias objects in a map
 * keyed by each alias's name. Loading and disposing pass from the content to each alias. deepCopy
 * rebuilds the map with a deep copy of every alias, so the copy shares no Alias with the original.
 * loaded and the alias methods need a non-null map; dispose sets it to null, so after dispose a
 * new map has to be given through setAliasMap before those calls.
 */
package com.alvator.perspective.model;

import com.alvator.icons.FileIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

public class ReportContent
	extends Content implements IBean
{
	// Bean methods ----------------------------------------------------

	public static boolean isHidden(String methodName) {

		return false;
	}

	public String getTagName() {

		return "report";
	}

	public void loaded() {

		super.loaded();

		// Has no null check: calling loaded after dispose, or after setAliasMap(null), throws
		// NullPointerException.
		for (IBean bean : m_Alias.values()) {
			bean.loaded();
		}
	}

	public void dispose() {

		// Unlike loaded, dispose checks for null, so calling it a second time does not throw.
		if (m_Alias != null) {
			for (IBean bean : m_Alias.values()) {
				bean.dispose();
			}
		}
		m_Alias = null;
	}

	@Override
	public void copyAttrs(Element out) {

		// A null report name adds no attribute.
		if (m_Report != null) {
			out.setAttribute(
				"report",
				m_Report);
		}

		super.copyAttrs(out);
	}

	@Override
	public Object shallowCopy()
		throws InstantiationException, IllegalAccessException {

		ReportContent copy = (ReportContent) super.shallowCopy();

		copy.m_Report = m_Report;

		return copy;
	}

	// Content methods -------------------------------------------------

	public boolean canFilter() {

		// Report content never supports filtering.
		return false;
	}

	public String getType() {

		return "Report";
	}

	public Icon getIcon() {

		return FileIcons.TEMPLATE_FILE;
	}

	// ReportContent methods -------------------------------------------

	public void addAlias(Alias alias) {

		String name = alias.getName();

		// Keyed by the alias's name, so adding a second alias with the same name replaces the
		// first.
		m_Alias.put(
			name,
			alias);
	}

	public void removeAlias(Alias alias) {

		String name = alias.getName();

		// Removes whatever alias is stored under that name, even when it is a different instance
		// from the one passed.
		m_Alias.remove(name);
	}

	public Alias getAlias(String name) {

		return m_Alias.get(name);
	}

	public Iterator<Alias> getAliasIterator() {

		// Iterates a HashMap, so aliases come back in no defined order.
		return (m_Alias.values().iterator());
	}

	public int getAliasCount() {

		return (m_Alias.size());
	}

	public Map<String,Alias> getAliasMap() {

		// Returns the live map, so changes made through it affect this content directly.
		return m_Alias;
	}

	public void setAliasMap(Map<String,Alias> m) {

		// Stores the given map as it is, so the caller and this content share it.
		m_Alias = m;
	}

	public String getReport() {

		return m_Report;
	}

	public void setReport(String report) {

		m_Report = report;
	}

	// Instance variables ----------------------------------------------

	protected Map<String,Alias> m_Alias = new HashMap<String,Alias>();

	/**
	 * Report name written as the report attribute by copyAttrs, and copied by reference in both
	 * shallowCopy and copyInto.
	 */
	protected String m_Report;

	// Object methods --------------------------------------------------

	public ReportContent deepCopy() {

		ReportContent copy = new ReportContent();

		copyInto(copy);

		return copy;
	}

	protected void copyInto(ReportContent copy) {

		super.copyInto(copy);

		copy.m_Report = m_Report;

		// A fresh map, filled by adding a deep copy of each alias through addAlias, so each copy
		// is keyed by its own name and no Alias is shared with the original.
		copy.m_Alias = new HashMap<String,Alias>();

		for (Map.Entry<String,Alias> e : m_Alias.entrySet()) {
			copy.addAlias(e.getValue().deepCopy());
		}
	}
}

/*
 * SAX handler that fills a Group from the attributes of its opening element, named "Group" by
 * default or by the caller; all other elements go to the base delegate.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class GroupSAX extends BasicSAXDelegate {
	protected Group m_Group;

	private String m_Tag;

	public GroupSAX() {
		this("Group");
	}

	public GroupSAX(String tag) {
		m_Tag = tag;
		setGroup(new Group());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setGroup(Group obj) {
		m_Group = obj;
	}

	public Object getObject() {
		return m_Group;
	}

	protected void doStart(String localName, Attributes atts) {
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {
		// Absent attributes come back as null and replace the constructor defaults, e.g. a missing
		// sort attribute leaves sort null rather than "None".
		m_Group.setKey(atts.getValue("key"));
		m_Group.setSort(atts.getValue("sort"));
		m_Group.setGroup(atts.getValue("group"));
		m_Group.setOperation(atts.getValue("operation"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		super.doEnd(localName);
	}
}

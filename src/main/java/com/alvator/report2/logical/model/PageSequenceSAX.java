/*
 * Builds a PageSequence during a SAX parse. The constructor creates an empty bean, and the first
 * start of the element's own tag reads its attributes. Each nested page element goes to a fresh
 * PageSAX delegate, and that delegate's result is appended when the page element ends. All other
 * tags fall through to the superclass.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class PageSequenceSAX extends LogicalModelElementSAX {
	public PageSequenceSAX() {
		this("page-sequence");
	}

	public PageSequenceSAX(String tag) {
		m_Tag = tag;
		setPageSequence(new PageSequence());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setPageSequence(PageSequence obj) {
		m_PageSequence = obj;
		setLogicalModelElement(obj);
	}

	public Object getObject() {
		return m_PageSequence;
	}

	protected void doStart(String localName, Attributes atts) {
		// Attributes are read only while they are not yet initialized, so a later start tag with
		// the same name is handled by the branches below instead.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else
		if (localName.equals("page"))
			m_Delegate = new PageSAX("page");
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {
		// Master_Name is always assigned, so a missing attribute sets it to null.
		m_PageSequence.setMasterName(atts.getValue("Master_Name"));
		String resetPageCount = atts.getValue("ResetPageCount");
		// A missing flag keeps its current value, and any value other than exactly "Yes" (for
		// example "yes") sets it to false.
		if (resetPageCount != null)
			m_PageSequence.setResetPageCount("Yes".equals(resetPageCount));
		String keepBlankPages = atts.getValue("KeepBlankPages");
		if (keepBlankPages != null)
			m_PageSequence.setKeepBlankPages("Yes".equals(keepBlankPages));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		// Pages are appended as each one ends, which keeps them in document order.
		if (localName.equals("page")) {
			Page value = (Page)m_Delegate.getObject();
			m_PageSequence.addPage(value);
		} else
			super.doEnd(localName);
	}

	protected PageSequence m_PageSequence;

	private String m_Tag;
}

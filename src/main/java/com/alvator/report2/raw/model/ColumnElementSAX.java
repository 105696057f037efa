/*
 * Reads a column-header, column-body or column-footer element from a SAX stream into a
 * ColumnElement. The constructor creates a fresh bean and passes it to the superclass, so both
 * levels of handling fill one object. doStart sends these three tags to initAttributes and passes
 * every other tag to the superclass.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class ColumnElementSAX extends RawElementHolderSAX {
	protected ColumnElement m_ColumnElement;

	public ColumnElementSAX() {
		this("");
	}

	private String m_Tag;

	public ColumnElementSAX(final String tag) {
		m_Tag = tag;
		setColumnElement(new ColumnElement());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setColumnElement(final ColumnElement obj) {
		m_ColumnElement = obj;
		// Hands the same object to the superclass, so inherited attributes and children land on
		// this bean.
		setRawElementHolder(m_ColumnElement);
	}

	public Object getObject() {
		return m_ColumnElement;
	}

	protected void doStart(final String localName, final Attributes atts) {
		if (localName.equals("column-header") || localName.equals("column-body") || localName.equals("column-footer"))
			initAttributes(atts);
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(final Attributes atts) {
		// getValue returns null for an absent attribute, so these two setters clear the field; the
		// attributes below are skipped when absent and keep any earlier value.
		m_ColumnElement.setBackgroundStyle(atts.getValue("background-style"));
		m_ColumnElement.setBorderColor(atts.getValue("border-color"));
		String borderWidth = atts.getValue("border-width");
		if (borderWidth != null) {
			// Non-numeric text makes Integer.valueOf throw NumberFormatException.
			m_ColumnElement.setBorderWidth(Integer.valueOf(borderWidth));
		}
		String lB = atts.getValue("border-left");
		if (lB != null) {
			// Only the exact text "Yes" gives TRUE; "yes", "true" or any other value gives FALSE.
			m_ColumnElement.setLB("Yes".equals(lB) ? Boolean.TRUE : Boolean.FALSE);
		}
		String tB = atts.getValue("border-top");
		if (tB != null) {
			m_ColumnElement.setTB("Yes".equals(tB) ? Boolean.TRUE : Boolean.FALSE);
		}
		String rB = atts.getValue("border-right");
		if (rB != null) {
			m_ColumnElement.setRB("Yes".equals(rB) ? Boolean.TRUE : Boolean.FALSE);
		}
		String bB = atts.getValue("border-bottom");
		if (bB != null) {
			m_ColumnElement.setBB("Yes".equals(bB) ? Boolean.TRUE : Boolean.FALSE);
		}
		super.initAttributes(atts);
	}

	protected void doEnd(final String localName) {
		super.doEnd(localName);
	}
}

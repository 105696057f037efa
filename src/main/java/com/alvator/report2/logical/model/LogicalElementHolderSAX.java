/*
 * Reads a logical-element holder from SAX events. doStart reads the holder's own attributes from
 * its opening tag. For each recognized child tag, it creates a matching element handler and stores
 * it in m_Delegate. When the child's closing tag arrives, doEnd takes the finished object from
 * that delegate and appends it to the holder, so children keep document order. Unrecognized tags
 * go to the parent handler on both start and end. setLogicalElementHolder must run before any
 * event, because attributes and children are stored into m_LogicalElementHolder.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class LogicalElementHolderSAX extends SizableElementSAX {

	/**
	 * Stores the holder both in this handler's typed field and as the parent's sizable-element
	 * reference, so both levels fill one object.
	 */
	protected void setLogicalElementHolder(LogicalElementHolder obj) {
		m_LogicalElementHolder = obj;
		setSizableElement(obj);
	}

	@Override
	public Object getObject() {
		return m_LogicalElementHolder;
	}

	/**
	 * Each recognized child name replaces m_Delegate with a fresh handler whose tag equals that
	 * name, so only one delegate is held at a time. These names must match the ones checked in
	 * doEnd.
	 */
	@Override
	protected void doStart(String localName, Attributes atts) {
		if ((m_AttributesInitialized == false) && (localName.equals(m_Tag))) {
			initAttributes(atts);
		}

		else if (localName.equals("text")) {
			m_Delegate = new TextSAX("text");
		} else if (localName.equals("image")) {
			m_Delegate = new ImageSAX("image");
		} else if (localName.equals("rect")) {
			m_Delegate = new RectangleSAX("rect");
		} else if (localName.equals("line")) {
			m_Delegate = new LineSAX("line");
		} else if (localName.equals("glint")) {
			m_Delegate = new GlintSAX("glint");
		} else if (localName.equals("svg")) {
			m_Delegate = new SVGSAX("svg");
		} else if (localName.equals("page-break")) {
			m_Delegate = new PageBreakSAX("page-break");
		} else if (localName.equals("rtf")) {
			m_Delegate = new RTFSAX("rtf");
		} else if (localName.equals("reference")) {
			m_Delegate = new ReferenceSAX("reference");
		} else {
			super.doStart(localName, atts);
		}
	}

	/**
	 * Width follows the same rules as in LineSAX. "240" gives 240 and "12pt" gives 240. An
	 * unparseable number before pt logs an error and stores 0, and any other non-integer stores 0
	 * without a log entry. An absent Width leaves the holder's width unchanged, while the color
	 * and URL values are set even when null.
	 */
	@Override
	protected void initAttributes(Attributes atts)	{
		m_LogicalElementHolder.setBackgroundColor(atts.getValue("Back_Color"));
		String width = atts.getValue("Width");
		if (width != null) {
			int	i=0;
			try {
				i = Integer.parseInt(width);
			} catch (NumberFormatException ex) {
				if (width.endsWith("pt") == true) {
					width = width.substring(0, width.length() - 2).trim();
					try {
						i = Integer.parseInt(width) * 20;
					} catch (NumberFormatException ex2) {
						m_Log.error("Can't process Width : " + atts.getValue("Width"));
					}
				}
			}
			m_LogicalElementHolder.setWidth(i);
		}
		m_LogicalElementHolder.setURL(atts.getValue("URL"));
		m_LogicalElementHolder.setURLDescription(atts.getValue("URL_Description"));
		m_LogicalElementHolder.setURLTarget(atts.getValue("URL_Target"));
		super.initAttributes(atts);
	}

	/**
	 * The cast for each name must match the handler doStart created for it; for example, the
	 * delegate for "rect" must yield a Rectangle, or the cast throws ClassCastException.
	 */
	@Override
	protected void doEnd(String localName) {
		if (localName.equals("text")) {
			com.alvator.report2.logical.model.Text value = (com.alvator.report2.logical.model.Text) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else if (localName.equals("image")) {
			com.alvator.report2.logical.model.Image value = (com.alvator.report2.logical.model.Image) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else if (localName.equals("rect")) {
			com.alvator.report2.logical.model.Rectangle value = (com.alvator.report2.logical.model.Rectangle) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else if (localName.equals("line")) {
			com.alvator.report2.logical.model.Line value = (com.alvator.report2.logical.model.Line) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else if (localName.equals("glint")) {
			com.alvator.report2.logical.model.Glint value = (com.alvator.report2.logical.model.Glint) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else if (localName.equals("svg")) {
			com.alvator.report2.logical.model.SVG value = (com.alvator.report2.logical.model.SVG) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else if (localName.equals("page-break")) {
			com.alvator.report2.logical.model.PageBreak value = (com.alvator.report2.logical.model.PageBreak) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else if (localName.equals("rtf")) {
			com.alvator.report2.logical.model.RTF value = (com.alvator.report2.logical.model.RTF) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else if (localName.equals("reference")) {
			com.alvator.report2.logical.model.Reference value = (com.alvator.report2.logical.model.Reference) m_Delegate.getObject();
			m_LogicalElementHolder.addLogicalElement(value);
		} else {
			super.doEnd(localName);
		}
	}

	/**
	 * The same object that was passed to the parent through setSizableElement.
	 */
	protected LogicalElementHolder m_LogicalElementHolder;
	private String m_Tag;
}

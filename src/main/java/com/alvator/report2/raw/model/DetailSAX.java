/*
 * Parses a detail element from SAX events into a Detail bean: the constructor creates the bean and
 * registers it with the superclass, the first start event for the configured tag reads its
 * attributes, and every other start or end event goes to the superclass handler.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * DetailSAX SAX Handler
 */
public class DetailSAX extends TOCElementHolderSAX {
	
	
	
	public DetailSAX () {
	
		this("detail");
	}
	
	public DetailSAX (String tag) {
	
		m_Tag = tag;
		setDetail(new Detail());
	}
	
	public String getTag() {
	
		return m_Tag;
	}
	
	protected void setDetail(Detail obj) {
	
		m_Detail = obj;
		setTOCElementHolder(obj);
	}
	
	public Object getObject() {
	
		return m_Detail;
	}
	
	protected void doStart(String localName , Attributes atts) {
	
		if ( ! m_AttributesInitialized && localName.equals( m_Tag ) ) {
			initAttributes(atts);
		} else {
			super.doStart(localName,atts);
		}
	}
	
	protected void initAttributes(Attributes atts) {
	
		String keepWithNext = atts.getValue("keep-with-next");
		if ( keepWithNext != null ) {
			// Only the exact string "Yes" gives true; any other present value, including "yes",
			// gives false, while an absent attribute leaves the property unset (null).
			m_Detail.setKeepWithNext( "Yes".equals( keepWithNext ) ? Boolean.TRUE : Boolean.FALSE );
		}
		super.initAttributes(atts);
	}
	
	protected void doEnd(String localName) {
	
		super.doEnd(localName);
	}
	
	
	
	protected Detail m_Detail;
	private String m_Tag;
}

/*
 * SAX delegate that builds a Painter from the attributes of a painter element. It handles no child
 * elements itself, so other tags go to BasicSAXDelegate.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class PainterSAX extends BasicSAXDelegate{

	public PainterSAX() {
		this("painter");
	}

	public PainterSAX(String tag) {
		this.m_Tag=tag;
		setPainter(new Painter());
	}

	public String getTag(){
		return m_Tag;
	}

	protected void setPainter(Painter obj) {
		m_Painter=obj;
	}

	public Object getObject(){
		return m_Painter;
	}

	protected Painter m_Painter;

	protected void doStart(String localName, Attributes atts) {

		if (!m_AttributesInitialized && localName.equals(m_Tag)){
			initAttributes(atts);
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts) {

		// Pattern and color are always overwritten, so a missing attribute replaces the default
		// with null.
		m_Painter.setPattern(atts.getValue("pattern"));
		m_Painter.setColor(atts.getValue("color"));
		String value;
		value=atts.getValue("enabled");
		if (value!=null){
			// Only the exact text "Yes" gives true; "yes" or "true" give false. An absent
			// attribute keeps the default of true.
			m_Painter.setEnabled("Yes".equals(value)?Boolean.TRUE:Boolean.FALSE);
		}

		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {

		super.doEnd(localName);
	}

	private String m_Tag;
}

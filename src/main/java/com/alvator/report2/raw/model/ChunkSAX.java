/*
 * Parses a chunk element into the Chunk set by setChunk, which must be called before parsing
 * starts. Link attributes are read from the opening tag, "on-layout" and "mark" children go to
 * delegate handlers, and each finished child object is attached when its end tag arrives.
 * Everything else is passed to the raw-element-holder parser.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class ChunkSAX extends RawElementHolderSAX {
	protected void setChunk(Chunk chunk) { 
		m_Chunk = chunk; 
		setRawElementHolder(chunk);
	}
	public Object getObject() { return m_Chunk; }
	protected void doStart(String localName, Attributes atts) {
		if (! m_AttributesInitialized && localName.equals(m_Tag)) 
			initAttributes(atts);
		else if (localName.equals("on-layout")) 
			m_Delegate = new ScriptSAX("on-layout");
		else if (localName.equals("mark")) 
			m_Delegate = new RulerMarkSAX("mark");
		else
			super.doStart(localName, atts);
	}
	protected void initAttributes(Attributes atts) {
		// A missing attribute yields null, which leaves that link value unset.
		m_Chunk.setURL( atts.getValue("url"));
		m_Chunk.setURLDescription( atts.getValue("url-description"));
		m_Chunk.setURLTarget( atts.getValue("url-target"));
		super.initAttributes(atts);
	}
	protected void doEnd(String localName) {
		if (localName.equals("on-layout")) 
			m_Chunk.setOnLayout((Script)m_Delegate.getObject());
		else if (localName.equals("mark")) { 
		    RulerMark value = (RulerMark)m_Delegate.getObject();
			// Marks are appended in document order, and each one fires a change notification.
			m_Chunk.addRulerMark(value);
		}
		else super.doEnd(localName);
	}
	private String m_Tag;
	protected Chunk m_Chunk;
}

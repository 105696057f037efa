/*
 * Parses a Rectangle from SAX events. The element tag defaults to "rect" and can be changed
 * through the second constructor, and all attribute handling is inherited from RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class RectangleSAX extends RawElementSAX {
    public RectangleSAX () {
    	this("rect");
    }

    public RectangleSAX (String tag) {
    	m_Tag = tag;
    	
    	// Each parser instance creates its own Rectangle and registers it with the superclass.
    	setRectangle(new Rectangle());
    }
    
    public String getTag() {
    	return m_Tag;
    }
    
    protected void setRectangle(Rectangle obj) {
        m_Rectangle = obj;

        setRawElement(obj);
    }

    protected Rectangle m_Rectangle;

    public Object getObject() {
        return m_Rectangle;
    }

	
    protected void doStart(String localName, Attributes atts) {
    	// Only a start tag named m_Tag is handled here, and only while attributes are
    	// uninitialized; all others go to the superclass.
    	if (!m_AttributesInitialized && localName.equals(m_Tag)) {
    		initAttributes(atts);
    	} else {
    		super.doStart(localName, atts);
    	}
    }
    
    private String m_Tag;

    protected void initAttributes(Attributes atts) {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}

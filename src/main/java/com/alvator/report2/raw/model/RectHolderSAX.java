/*
 * Reads the left, top, width and height attributes from a SAX start tag into a RectHolder, then
 * lets the superclass parse its own attributes from the same tag.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class RectHolderSAX extends BasicRawElementHolderSAX {
    public RectHolderSAX () {
    }

    /**
     * Keeps a typed reference and registers the same object with the superclass, so both layers
     * fill one holder.
     */
    protected void setRectHolder(RectHolder obj) {
        m_RectHolder = obj;

        setBasicRawElementHolder(obj);
    }

    protected RectHolder m_RectHolder;

    public Object getObject() {
        return m_RectHolder;
    }

	
    protected void doStart(String localName, Attributes atts) {
    	// Attributes are taken from a start tag matching m_Tag while they are not yet initialized;
    	// every other start tag goes to the superclass.
    	if (!m_AttributesInitialized && localName.equals(m_Tag)) {
    		initAttributes(atts);
    	} else {
    		super.doStart(localName, atts);
    	}
    }
    
    private String m_Tag;

    protected void initAttributes(Attributes atts) {
        {
            String attr = atts.getValue("left");
            // Integer.valueOf throws NumberFormatException for non-numeric text, and the setter
            // clamps negative numbers to 0.
            if (attr != null) m_RectHolder.setLeft(Integer.valueOf(attr));
        }
        {
            String attr = atts.getValue("top");
            if (attr != null) m_RectHolder.setTop(Integer.valueOf(attr));
        }
        {
            String attr = atts.getValue("width");
            if (attr != null) m_RectHolder.setWidth(Integer.valueOf(attr));
        }
        {
            String attr = atts.getValue("height");
            if (attr != null) m_RectHolder.setHeight(Integer.valueOf(attr));
        }
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}

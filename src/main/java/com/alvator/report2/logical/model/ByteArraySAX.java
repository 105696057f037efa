/*
 * SAX handler that builds one ByteArray from an element whose tag is "bytes" by default. The
 * matching start tag supplies the attributes. Character data is appended to the bean's text unless
 * a nested delegate is active, in which case the characters go to that delegate.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ByteArraySAX extends LogicalModelElementSAX {
	
	public ByteArraySAX() {
		
		this("bytes");
		
	}

	public ByteArraySAX(String tag) {
		
		m_Tag = tag;
		
		// The bean is created in the constructor, so getObject returns it before any SAX event
		// arrives.
		setByteArray(new ByteArray());
		
	}
	
	public String getTag() {
		
		return m_Tag;
		
	}
	
	protected void setByteArray(ByteArray obj) {
		
		m_ByteArray = obj;

		setLogicalModelElement(obj);
    	
    }

	@Override public Object getObject() {
		
		return m_ByteArray;
		
	}
	
	@Override public void characters(char ch[], int start, int length) throws SAXException {

        if (m_Delegate != null) {
        	
        	m_Delegate.characters(ch, start, length);

			return;
        }
        
        // A SAX parser may split one text node across several characters calls, so each chunk is
        // appended rather than replacing the text.
        m_ByteArray.addText(new String(ch, start, length));
    	
    }
    
	// Delegate Methods
	
	@Override protected void doStart(String localName, Attributes atts) {

        // Attributes are read from the element named m_Tag only while m_AttributesInitialized is
        // false. Every other start tag is handled by the superclass.
        if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
        	
        	initAttributes(atts);
        	
		} else {
			
    		super.doStart(localName, atts);
    		
		}
	}

	@Override protected void initAttributes(Attributes atts) {
		super.initAttributes(atts);
    }

    @Override protected void doEnd(String localName) {
		super.doEnd(localName);
	}

	// Instance Variables

    protected ByteArray m_ByteArray;

	private String m_Tag;

}

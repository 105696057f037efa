/*
 * Holds binary data in two forms: base64 text read from XML and a transient cache of decoded
 * bytes. getBytes decodes the text on its first call and keeps the result. setBytes and
 * setRawBytes replace the cache without touching the text, so the two can differ until the SAX
 * writer re-encodes the bytes. The text is built up piece by piece through addText as character
 * chunks arrive.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.util.base64.Base64Decoder;

import java.io.IOException;

public class ByteArray extends LogicalModelElement implements IBean {

    public static boolean isHidden(String methodName) {
        
        return false;
    }

	@Override public String getTagName() {
	    
		return "bytes";
		
	}
	
	@Override
	public void loaded() {
	    super.loaded();
	}

	@Override
    public void dispose() {
	    
	}

	@Override public void copyAttrs(Element out) {
	    
		super.copyAttrs(out);
		
	}

	@Override public Object shallowCopy() throws InstantiationException,
	        IllegalAccessException {
	    
        ByteArray copy = (ByteArray) super.shallowCopy();
        
        // The copy shares the same byte array reference as the original, so a change to the
        // array's contents shows in both.
        copy.m_RawBytes = m_RawBytes;

        return copy;
        
    }

    public byte[] getBytes() throws IOException {
        
        // decode lazily from the base64 text
        
        if (m_RawBytes == null) {
            
            // This runs only while the cache is null. After that, text changes made through
            // addText or setText are not seen here until the cache is cleared with
            // setRawBytes(null).
            m_RawBytes = Base64Decoder.decode(getText());
            
        }
        
        return m_RawBytes;
        
    }
    
    public void setBytes(byte[] bytes) {
        
        m_RawBytes = bytes;
        
    }
    
    public byte[] getRawBytes() {
        
        return m_RawBytes;
        
    }
    
    public void setRawBytes(byte[] rawBytes) {
        
        m_RawBytes = rawBytes;
        
    }
	
	public void addText(String txt) {
	    
	    // m_Text starts as a non-null value, so this branch only matters after setText(null).
	    // Without it, the += would give "null" followed by txt, for example "nullQUJD".
	    if (m_Text == null) {
	        
	        m_Text = txt;
	        
	        return;
	        
	    }
	    
        m_Text += txt;
        
    }
	
	public void setText(String txt) {
	    
	    m_Text = txt;
	    
	}

    public String getText() {
        
        return m_Text;
        
    }
	
	// Instance Variables
    
    protected transient byte[] m_RawBytes; 

	protected String m_Text = "";
	
	@Override public ByteArray deepCopy() {
		
		ByteArray copy = new ByteArray();
		
		copyInto(copy);
		
		return copy;
	}
	
	protected void copyInto(ByteArray copy) {
		
	    super.copyInto(copy);
	    
		// The deep copy still shares the cached byte array reference. The text is an immutable
		// String, so it needs no copy.
		copy.m_RawBytes = m_RawBytes;
	    
		copy.m_Text = m_Text;
		
	}

}

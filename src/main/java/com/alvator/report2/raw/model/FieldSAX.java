/*
 * Builds a Field from SAX events. The first start of the field's own tag reads its attributes. A
 * nested format or control-source start creates a FormatSAX or ControlSourceSAX as m_Delegate, and
 * the matching end stores that delegate's object in the field. Other events go to the
 * TextElementSAX superclass.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BeanUtil;

import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * FieldSAX SAX Handler
 */
public class FieldSAX extends TextElementSAX {
	
	
	public FieldSAX () {
	
		this("field");
	}
	
	public FieldSAX (String tag) {
	
		m_Tag = tag;
		setField(new Field());
	}
	
	public String getTag() {
	
		return m_Tag;
	}
	
	protected void setField(Field obj) {
	
		m_Field = obj;
		setTextElement(obj);
	}
	
	public Object getObject() {
	
		return m_Field;
	}
	
	protected void doStart(String localName , Attributes atts) {
	
		if ( ! m_AttributesInitialized && localName.equals( m_Tag ) ) {
			initAttributes(atts);
		}
		else if ( localName.equals("format") ) {
			m_Delegate = new FormatSAX("format");
		}
		else if ( localName.equals("control-source") ) {
			m_Delegate = new ControlSourceSAX("control-source");
		}
		else {
			super.doStart(localName,atts);
		}
	}
	
	protected void initAttributes(Attributes atts) {
	
		// If buildLocale returns null, the locale is left unset and falls back to the defaults.
		Locale locale = BeanUtil.buildLocale( atts.getValue("locale") );
		if ( locale != null ) {
			m_Field.setLocale( locale );
		}
		String hideDuplicates = atts.getValue("hide-duplicates");
		if ( hideDuplicates != null ) {
			m_Field.setHideDuplicates( "Yes".equals( hideDuplicates ) ? Boolean.TRUE : Boolean.FALSE );
		}
		String autoWrap = atts.getValue("auto-wrap");
		if ( autoWrap != null ) {
			// When the attribute is absent, auto-wrap keeps the TRUE value that Field starts with.
			m_Field.setAutoWrap( "Yes".equals( autoWrap ) ? Boolean.TRUE : Boolean.FALSE );
		}
		String orientation = atts.getValue("orientation");
		if ( orientation != null ) {
			// A non-numeric orientation throws NumberFormatException out of the handler.
			m_Field.setOrientation( Integer.valueOf( orientation ) );
		}
		// This is set even when the attribute is absent: null then marks the line height as unset
		// and also clears the cached parsed value.
		m_Field.setLineHeight( atts.getValue("line-height") );
		super.initAttributes(atts);
	}
	
	protected void doEnd(String localName) {
	
		if (localName.equals("format"))  {
			// This relies on m_Delegate still being the FormatSAX created at the matching start
			// event.
			m_Field.setFormat( (Format) m_Delegate.getObject() );
		}
		else if (localName.equals("control-source"))  {
			m_Field.setControlSource( (ControlSource) m_Delegate.getObject() );
		}
		else {
			super.doEnd(localName);
		}
	}
	
	
	
	protected Field m_Field;
	private String m_Tag;
}

package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * SAX handler that fills a TextElement from the attributes of its start tag.
 */
public class TextElementSAX extends RawElementSAX {

	/**
	 * The text element being parsed.
	 */
	protected TextElement m_TextElement;
	private String m_Tag;

	/**
	 * Sets the text element instance.
	 * @param obj the SAX-parsed text element.
	 */
	protected void setTextElement(TextElement obj) {
		// Both this field and the superclass reference point to the same object.
		m_TextElement = obj;
		setRawElement(obj);
	}
	
	/**
	 * Gets the SAX-parsed text element.
	 */
	public Object getObject() {
		return m_TextElement;
	}

	/**
	 * Parses SAX object. Checks if the event is a start tag.
	 * @param localName the tag name.
	 * @param atts the tag attributes.
	 */
	protected void doStart(String localName, Attributes atts) {
		// Only a start tag matching m_Tag, before attributes are initialized, is read here. All
		// other start tags go to the superclass.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
			
		} else {
			super.doStart(localName, atts);
			
		}
	}
	
	/**
	 * Gets the attributes from the tag.
	 * @param atts the tag attributes.
	 */
	protected void initAttributes(Attributes atts) {
		// String attributes are set even when absent, so a missing attribute stores null and the
		// getter falls back to the defaults.
		m_TextElement.setTextAlign(atts.getValue("text-align"));
		m_TextElement.setFontName(atts.getValue("font-name"));
		
		String fontSize = atts.getValue("font-size");
		if (fontSize != null) {
			// A non-integer value throws NumberFormatException. A negative value is clamped to 0.
			m_TextElement.setFontSize(Integer.valueOf(fontSize));
		}
		String fontBold = atts.getValue("font-bold");
		if (fontBold != null) {
			// Any value other than exactly "Yes", such as "yes" or "true", reads as false.
			m_TextElement.setFontBold("Yes".equals(fontBold)?Boolean.TRUE:Boolean.FALSE);
		}
		String fontItalic = atts.getValue("font-italic");
		if (fontItalic != null) {
			m_TextElement.setFontItalic("Yes".equals(fontItalic)?Boolean.TRUE:Boolean.FALSE);
		}
		String fontUnderline = atts.getValue("font-underline");
		if (fontUnderline != null) {
			m_TextElement.setFontUnderline("Yes".equals(fontUnderline)?Boolean.TRUE:Boolean.FALSE);
		}
		String fontStrikethrough = atts.getValue("font-strikethrough");
		if (fontStrikethrough != null) {
			m_TextElement.setFontStrikethrough("Yes".equals(fontStrikethrough)?Boolean.TRUE:Boolean.FALSE);
		}
		String firstLineIndent = atts.getValue("text-indent");
		if (firstLineIndent != null) {
			m_TextElement.setFirstLineIndent(Integer.valueOf(firstLineIndent));
		}
		m_TextElement.setFontColor(atts.getValue("font-color"));
		m_TextElement.setVerticalAlign(atts.getValue("vertical-align"));
		m_TextElement.setURL(atts.getValue("url"));
		m_TextElement.setURLDescription(atts.getValue("url-description"));
		m_TextElement.setURLTarget(atts.getValue("url-target"));
		String keepTogether = atts.getValue("keep-together");
		if (keepTogether != null) {
			m_TextElement.setKeepTogether("Yes".equals(keepTogether)?Boolean.TRUE:Boolean.FALSE);
		}
		
		// The element's own attributes are set before the superclass reads its attributes.
		super.initAttributes(atts);
	}

	/**
	 * Parses SAX object. Checks if the event is an end tag.
	 * @param localName the tag name.
	 */
	protected void doEnd(String localName) {
		super.doEnd(localName);
	}

}

/*
 * Builds an RTF bean from SAX input. The Show_As_Image attribute is read at the element's own
 * start tag, and character data is appended to the bean's text unless a nested delegate is active.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RTFSAX extends LogicalElementSAX {
	public RTFSAX() {
		this("rtf");
	}

	public RTFSAX(String tag) {
		m_Tag = tag;
		setRTF(new RTF());
	}

	public String getTag() {
		return m_Tag;
	}

	protected void setRTF(RTF obj) {
		m_RTF = obj;
		setLogicalElement(obj);
	}

	public Object getObject() {
		return m_RTF;
	}

	public void characters(char[] ch, int start, int length)
		throws SAXException
	{
		// SAX may split one text run across several calls, so the pieces are appended; "Hel" then
		// "lo" gives "Hello". While a delegate is active, the text belongs to that delegate's
		// element.
		if (m_Delegate != null)
			m_Delegate.characters(ch, start, length);
		else
			m_RTF.addText(new String(ch, start, length));
	}

	protected void doStart(String localName, Attributes atts) {
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts) {
		String showAsImage = atts.getValue("Show_As_Image");
		// Only the exact value "Yes" sets the flag, and a missing attribute keeps the current
		// value.
		if (showAsImage != null)
			m_RTF.setShowAsImage("Yes".equals(showAsImage));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName) {
		super.doEnd(localName);
	}

	protected RTF m_RTF;

	private String m_Tag;
}

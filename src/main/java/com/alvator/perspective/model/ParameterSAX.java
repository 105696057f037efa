/*
 * Builds a Parameter from a param element. Key and enabled are read from the attributes on the
 * first start of the own tag, and character data is appended to the parameter's text.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parameter SAX
 * 
 */
public class ParameterSAX extends BasicSAXDelegate
{
	// beans
	protected Parameter m_Parameter;
	private String m_Tag;

	// constructors
	public ParameterSAX()
	{
		this("param");
	}

	public ParameterSAX(String tag)
	{
		m_Tag = tag;
		setParameter(new Parameter());
	}

	// bean
	public String getTag()
	{
		return m_Tag;
	}

	// bean properties
	protected void setParameter(Parameter obj)
	{
		m_Parameter = obj;
	}

	// SAX
	public Object getObject()
	{
		return m_Parameter;
	}

	// SAX protocol
	// characters
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		// While a nested delegate is set, the text belongs to that element and not to this
		// parameter.
		if (m_Delegate != null)
			m_Delegate.characters(ch, start, length);
		else
			m_Parameter.addText(new String(ch, start, length));
	}

	// atts
	protected void doStart(String localName, Attributes atts)
	{
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);

		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts)
	{
		m_Parameter.setKey(atts.getValue("key"));
		String enabled = atts.getValue("enabled");
		// Only the exact string Yes means true, so "yes" or "No" give false, and a missing
		// attribute leaves enabled null.
		if (enabled != null)
			m_Parameter.setEnabled("Yes".equals(enabled) ? Boolean.TRUE
					: Boolean.FALSE);
		super.initAttributes(atts);
	}

	// end
	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}
}

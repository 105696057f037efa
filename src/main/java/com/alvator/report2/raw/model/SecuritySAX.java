/*
 * Reads a security element into the Security bean made by the constructor. On the first start of
 * the element whose name matches the tag, its attributes set the bean's fields, and getObject then
 * returns that bean.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class SecuritySAX extends BasicSAXDelegate
{
	protected Security m_Security;
	private String m_Tag;

	public SecuritySAX()
	{
		this("security");
	}

	public SecuritySAX(String tag)
	{
		m_Tag = tag;
		setSecurity(new Security());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setSecurity(Security obj)
	{
		m_Security = obj;
	}

	public Object getObject()
	{
		return m_Security;
	}

	protected void doStart(String localName, Attributes atts)
	{
		if(!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts)
	{
		String s;

		// Each Yes/No flag is set only when its attribute is present, and any value other than
		// "Yes" gives false; password and name are copied as they are, so an absent one becomes
		// null.
		if((s = atts.getValue("encrypted")) != null)
			m_Security.setEncrypted("Yes".equals(s));
		m_Security.setPassword(atts.getValue("password"));
		if((s = atts.getValue("read-only")) != null)
			m_Security.setReadOnly("Yes".equals(s));
		if((s = atts.getValue("hide-internals")) != null)
			m_Security.setHideInternals("Yes".equals(s));
		m_Security.setName(atts.getValue("name"));

		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}

}

/*
 * Parses a file-criteria element into the FileCriteria bean that the constructor creates and
 * getObject returns.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class FileCriteriaSAX extends BasicSAXDelegate
{

	protected FileCriteria m_FileCriteria;
	private String m_Tag;

	public FileCriteriaSAX()
	{
		this("file-criteria");
	}

	public FileCriteriaSAX(String tag)
	{
		m_Tag = tag;
		setFileCriteria(new FileCriteria());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setFileCriteria(FileCriteria obj)
	{
		m_FileCriteria = obj;
	}

	public Object getObject()
	{
		return m_FileCriteria;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// Attributes are read once, from the first start tag that matches this parser's tag; every
		// other element goes to the base handler.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
		{
			initAttributes(atts);
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts)
	{
		// A missing attribute yields null, which replaces the empty-string "when" default.
		m_FileCriteria.setTest(atts.getValue("type"));
		m_FileCriteria.setWhen(atts.getValue("when"));
		m_FileCriteria.setValue(atts.getValue("value"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}
}

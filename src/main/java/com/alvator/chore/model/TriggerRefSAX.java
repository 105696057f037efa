/*
 * Fills a new TriggerRef from the trigger attribute of its own start element, and returns that
 * bean from getObject.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class TriggerRefSAX extends BasicSAXDelegate
{

	public TriggerRefSAX()
	{
		this("trigger-ref");
	}

	public TriggerRefSAX(String tag)
	{
		m_Tag = tag;
		setTriggerRef(new TriggerRef());
	}

	public String getTag()
	{
		return m_Tag;
	}


	protected void setTriggerRef(TriggerRef obj)
	{
		m_TriggerRef = obj;
	}

	public Object getObject()
	{
		return m_TriggerRef;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// Attributes are read only while m_AttributesInitialized is false and the element matches
		// m_Tag. Any other start event goes to the base class.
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
		// A missing attribute stores null.
		m_TriggerRef.setTrigger(atts.getValue("trigger"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}

	protected TriggerRef m_TriggerRef;
	private String m_Tag;
}

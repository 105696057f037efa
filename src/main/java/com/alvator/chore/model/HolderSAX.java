/*
 * Parses a holder element whose children may be of any registered bean type. Each named child gets
 * the SAX delegate registered for its tag, and that delegate's result is added to the holder when
 * an element ends.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class HolderSAX extends BasicSAXDelegate
{

	protected Holder m_Holder;
	private String m_Tag;

	public HolderSAX()
	{
		this("holder");
	}

	public HolderSAX(String tag)
	{
		m_Tag = tag;
		setHolder(new Holder());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setHolder(Holder obj)
	{
		m_Holder = obj;
	}

	public Object getObject()
	{
		return m_Holder;
	}

	protected void doStart(String localName, Attributes atts)
	{
		if (!m_AttributesInitialized && localName.equals(m_Tag))
		{
			initAttributes(atts);
		}
		else if (localName.length() > 0)
		{
			// any named child element is parsed by the delegate registered for its tag
			m_Delegate = BeanMap.getSAXDelegate(localName);
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts)
	{
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		// Every end tag with a non-empty name adds the current delegate's object to the holder's
		// content.
		if (localName.length() > 0)
		{
			Object value = m_Delegate.getObject();
			m_Holder.addContent(value);
		}
		else
		{
			super.doEnd(localName);
		}
	}
}

/*
 * Builds a Panel from the attributes of a panel element. Name and state are copied as given, and
 * weight is parsed with a fallback for a pt suffix. Other elements fall through to the
 * BasicSAXDelegate handling.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Panel SAX
 * 
 */
public class PanelSAX extends BasicSAXDelegate
{
	// beans
	protected Panel m_Panel;
	private String m_Tag;

	// constructors
	public PanelSAX()
	{
		this("panel");
	}

	public PanelSAX(String tag)
	{
		m_Tag = tag;
		setPanel(new Panel());
	}

	// bean
	public String getTag()
	{
		return m_Tag;
	}

	// bean properties
	protected void setPanel(Panel obj)
	{
		m_Panel = obj;
	}

	// SAX
	public Object getObject()
	{
		return m_Panel;
	}

	// SAX protocol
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
		// A missing name attribute sets the name to null, replacing the empty default.
		m_Panel.setName(atts.getValue("name"));

		String weight = atts.getValue("weight");
		if (weight != null)
		{
			// A weight that cannot be read keeps the panel's default, so the panel is not collapsed.
			int i = m_Panel.getWeight();
			try
			{
				i = Integer.parseInt(weight);
			}
			catch (NumberFormatException ex)
			{
				// For example, "5pt" becomes 5 * 20 = 100, while "wide" is only logged and the
				// weight is left as it was.
				if (weight.endsWith("pt"))
				{
					weight = weight.substring(0, weight.length() - 2).trim();
					try
					{
						i = Integer.parseInt(weight) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Weight : "
								+ atts.getValue("weight"));
					}
				}
				else
				{
					m_Log.error("Can't process Weight : "
							+ atts.getValue("weight"));
				}
			}
			// Runs on failure as well, storing the unchanged weight again.
			m_Panel.setWeight(i);
		}
		// A missing state attribute stores null, which isNormal treats as normal.
		m_Panel.setState(atts.getValue("state"));
		super.initAttributes(atts);
	}

	// end
	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}
}

/*
 * Parses a maximize element into a MaximizeAction. The constructor creates the bean and registers
 * it both here and with the inherited action parser. While attributes are not yet initialized, the
 * start of the own tag fills type and target here and the shared action attributes in ActionSAX;
 * every other element goes to the base handling.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

/**
 * MaximizeAction SAX
 */
public class MaximizeActionSAX extends ActionSAX
{
	// beans
	protected MaximizeAction m_MaximizeAction;
	private String m_Tag;

	// constructors
	public MaximizeActionSAX()
	{
		this("maximize");
	}

	public MaximizeActionSAX(String tag)
	{
		m_Tag = tag;
		setMaximizeAction(new MaximizeAction());
	}

	// bean
	public String getTag()
	{
		return m_Tag;
	}

	// bean properties
	protected void setMaximizeAction(MaximizeAction obj)
	{
		m_MaximizeAction = obj;
		// Hands the same object to ActionSAX, so the inherited attributes land on this bean too.
		setAction(obj);
	}

	// SAX
	public Object getObject()
	{
		return m_MaximizeAction;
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
		m_MaximizeAction.setType(atts.getValue("type"));
		m_MaximizeAction.setTarget(atts.getValue("target"));
		super.initAttributes(atts);
	}

	// end
	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}
}

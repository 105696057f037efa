/*
 * Reads a shape-group element into a ShapeGroup bean. ShapeGroup has no attributes of its own, so
 * the RectHolderSAX superclass does the parsing.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class ShapeGroupSAX extends RectHolderSAX
{
	protected ShapeGroup m_ShapeGroup;
	private String m_Tag;

	public ShapeGroupSAX()
	{
		this("shape-group");
	}

	public ShapeGroupSAX(String tag)
	{
		m_Tag = tag;
		setShapeGroup(new ShapeGroup());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setShapeGroup(ShapeGroup obj)
	{
		m_ShapeGroup = obj;
		// Hands the same bean to the superclass, so the inherited attribute and child handling
		// fills this ShapeGroup and not a separate object.
		setRectHolder(obj);
	}

	public Object getObject()
	{
		return m_ShapeGroup;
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
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}

}

/*
 * Builds a Cell from SAX events. setCell hands the same Cell to RectHolderSAX, so the superclass
 * fills in the inherited attributes and children.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * BasicSAXDelegate wrapper for a Cell.
 */
public class CellSAX 
	extends RectHolderSAX 
{
	protected Cell m_Cell;
	private String m_Tag;
	
	public CellSAX()
	{
		this("cell");
	}
	
	public CellSAX(String tag)
	{
		m_Tag = tag;
		// Also registers the Cell as the RectHolder being built.
		setCell(new Cell());
	}
	
	public String getTag()
	{
		return m_Tag;
	}
	
	protected void setCell(Cell obj)
	{
		m_Cell = obj;
		setRectHolder(obj);
	}
	
	public Object getObject()
	{
		return m_Cell;
	}

	protected void doStart(String localName, Attributes atts)
	{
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
		String weight = atts.getValue("weight");
		if (weight != null)
		{
			// Non-numeric text throws NumberFormatException, and a negative weight becomes 0. If
			// the attribute is absent, the constructor's weight of 100 stays.
			m_Cell.setWeight(Integer.valueOf(weight));
		}
		
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}
}

/*
 * SAX handler that fills a Box set through setBox, which must be called before parsing starts.
 * Start elements matching m_Tag supply the box attributes, each "cell" element is given to a new
 * CellSAX delegate and added to the box when it ends, and all other elements go to RectHolderSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class BoxSAX extends RectHolderSAX
{
	protected Box m_Box;
	private String m_Tag;// tag whose start element carries the box attributes

	/**
	 * Will set box variable, and call setRectHolder(obj)
	 */
	protected void setBox(Box obj)
	{
		m_Box = obj;
		setRectHolder(obj);
	}

	public Object getObject()
	{
		return m_Box;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// m_AttributesInitialized keeps the attributes from being read a second time.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
			initAttributes(atts);
		else if (localName.equals("cell"))
			m_Delegate = new CellSAX("cell");
		else
			super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts)
	{
		m_Box.setName(atts.getValue("name"));
		String x = atts.getValue("visible");
		if (x != null)
			m_Box.setVisible("Yes".equals(x) ? Boolean.TRUE : Boolean.FALSE);
		x = atts.getValue("Keep_Together");
		if (x != null)
			m_Box.setKeepTogether("Yes".equals(x) ? Boolean.TRUE : Boolean.FALSE);
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		if (localName.equals("cell"))
		{
			// The delegate built for this cell returns the finished Cell, and addCell makes the
			// box its parent.
			Cell value = (Cell) m_Delegate.getObject();
			m_Box.addCell(value);
		}
		else
			super.doEnd(localName);
	}

}

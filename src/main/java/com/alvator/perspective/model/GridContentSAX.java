/*
 * Reads a grid element from SAX events into a GridContent and hands any attributes and children it
 * does not know to ContentSAX. The grid's own attributes are read from the first start tag whose
 * name matches the configured tag. A nested font element is parsed by a FontSAX delegate, and its
 * result is stored on the grid when that element ends.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class GridContentSAX extends ContentSAX
{
	protected GridContent		m_GridContent;
	private String m_Tag;

	public GridContentSAX()
	{
		this("grid");  // default tag
	}

	public GridContentSAX(String tag)
	{
		m_Tag = tag;
		// setGridContent also registers the object with ContentSAX through setContent, so both
		// layers fill the same instance.
		setGridContent(new GridContent());
	}

	public String getTag()
	{
		return(m_Tag);
	}

	protected void setGridContent(GridContent obj)
	{
		m_GridContent = obj;
		setContent(m_GridContent);
	}

	public Object getObject()
	{
		return(m_GridContent);
	}
	
	protected void doStart(String localName, Attributes atts)
	{
		// A start tag matching m_Tag that arrives after the attributes are initialized does not
		// re-read them and falls through to ContentSAX instead.
		if (!m_AttributesInitialized && localName.equals(m_Tag))
		{
			initAttributes(atts);
		}
		else if (localName.equals("font"))
		{
			m_Delegate = new FontSAX("font");
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts)
	{
		String length = atts.getValue("length");
		if (length != null)
		{
			// "240" gives 240. "12pt" fails as an integer, loses its suffix and gives 12 × 20 =
			// 240. Anything else, such as "12px" or "abcpt", leaves 0, and that 0 is still stored.
			// Of these, only "abcpt" logs an error.
			int i = 0;
			try
			{
				i = Integer.parseInt(length);
			}
			catch (NumberFormatException e)
			{
				if (length.endsWith("pt"))
				{
					length = length.substring(0, length.length() - 2).trim();
					try
					{
						i = Integer.parseInt(length) * 20; // in twips
					}
					catch (NumberFormatException l2)
					{
						m_Log.error("Can't process Length : " + atts.getValue("length"));
					}
				}
			}
			m_GridContent.setLength(i);
		}
		
		// dir, field and combo-label are set even when absent, so a missing attribute stores null.
		// The flags are changed only when present, and any value except exactly "Yes" reads as
		// false.
		m_GridContent.setDirection(atts.getValue("dir"));
		m_GridContent.setField(atts.getValue("field"));
		
		String s = atts.getValue("sort");
		if (s != null)
		{
			m_GridContent.setSort(("Yes").equals(s));
		}

		s = atts.getValue("single-select");
		if (s != null)
		{
			m_GridContent.setSingleSelect(("Yes").equals(s));
		}
		s = atts.getValue("toggle");
		if (s != null)
		{
			m_GridContent.setToggle(("Yes").equals(s));
		}

		s = atts.getValue("show-combo");
		if (s != null)
		{
			m_GridContent.setShowAsCombo(("Yes").equals(s));
		}
		s = atts.getValue("combo-label");
		m_GridContent.setComboLabel(s);

		s = atts.getValue("show-buttons");
		if (s != null)
		{
			m_GridContent.setShowAsButtons(("Yes").equals(s));
		}

		s = atts.getValue("show-cloud");
		if (s != null)
		{
			m_GridContent.setShowAsCloud(("Yes").equals(s));
		}
		
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		if (localName.equals("font"))
		{
			// The FontSAX installed at the font start tag now holds the parsed font, and setFont
			// also renames its tag to font.
			m_GridContent.setFont((Font)m_Delegate.getObject());
		}
		else
		{
			super.doEnd(localName);
		}
	}
}

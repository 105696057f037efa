/*
 * Parses a cell-render element into a CellRender, reading only the attributes of the first element
 * matching the tag. It handles no child elements of its own; every other element goes to
 * BasicSAXDelegate.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;
import com.alvator.ui.StandardColor;

import org.xml.sax.Attributes;

public class CellRenderSAX extends BasicSAXDelegate
{
	protected CellRender m_CellRender;
	private String m_Tag;

	public CellRenderSAX()
	{
		this("cell-render");
	}

	public CellRenderSAX(String tag)
	{
		super();
		m_Tag = tag;
		setCellRender(new CellRender());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setCellRender(CellRender obj)
	{
		m_CellRender = obj;
	}

	@Override
	public Object getObject()
	{
		return m_CellRender;
	}

	@Override
	protected void doStart(String localName, Attributes atts)
	{
		if(!m_AttributesInitialized && localName.equals(m_Tag))
		{
			initAttributes(atts);
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	@Override
    protected void initAttributes(Attributes atts)
	{
   		String foreground = atts.getValue("foreground");
		// A color changes only when its attribute is present, so absent ones keep the black and
		// white defaults; names are resolved by StandardColor.lookup.
		if(foreground != null)
		{
			m_CellRender.setForeground(StandardColor.lookup(foreground));
		}
		String background = atts.getValue("background");
		if(background != null)
		{
			m_CellRender.setBackground(StandardColor.lookup(background));
		}
		// These three are set even when absent, to null; setIconName also clears any cached icon.
		m_CellRender.setIconName(atts.getValue("icon"));
		m_CellRender.setWhen(atts.getValue("when"));
		m_CellRender.setTest(atts.getValue("test"));
     	super.initAttributes(atts);
    }

	@Override
    protected void doEnd(String localName)
	{
		super.doEnd(localName);
    }
}

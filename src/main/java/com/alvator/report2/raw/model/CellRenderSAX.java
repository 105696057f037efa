/*
 * Builds a CellRender from SAX events. The first start element that matches the configured tag, by
 * default "cell-render", fills the bean from its attributes, and all other events go to
 * BasicSAXDelegate. getObject returns the bean being filled.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;
import com.alvator.ui.StandardColor;

import org.xml.sax.Attributes;

/**
 * BasicSAXDelegate wrapper for a CellRender.
 */
public class CellRenderSAX 
	extends BasicSAXDelegate
{
	protected CellRender m_CellRender;
	private String m_Tag;
	
	public CellRenderSAX()
	{
		this("cell-render");
	}
	
	public CellRenderSAX(String tag)
	{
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
	
	public Object getObject()
	{
		return m_CellRender;
	}

	protected void doStart(String localName, Attributes atts)
	{
		// Only the first matching start element is read as the bean's own. The flag is inherited
		// from BasicSAXDelegate.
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
		String foreground = atts.getValue("foreground");
		if (foreground != null)
		{
			// A missing colour attribute leaves the default black foreground or white background.
			m_CellRender.setForeground(StandardColor.lookup(foreground));
		}
		String background = atts.getValue("background");
		if (background != null)
		{
			m_CellRender.setBackground(StandardColor.lookup(background));
		}
		// Unlike the colours, these three are set even when absent, storing null. setIconName also
		// clears the cached icon.
		m_CellRender.setIconName(atts.getValue("icon"));
		m_CellRender.setWhen(atts.getValue("when"));
		m_CellRender.setTest(atts.getValue("test"));
		
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}
}

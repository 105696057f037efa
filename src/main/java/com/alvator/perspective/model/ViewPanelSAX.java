/*
 * Reads a view element from SAX events into a ViewPanel. The first start element that matches the
 * configured tag supplies the panel's attributes, including initial-content. Every other start and
 * end event goes to the PanelSAX base, which holds the same ViewPanel through setPanel.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class ViewPanelSAX extends PanelSAX
{
	protected ViewPanel m_ViewPanel;
	
	public ViewPanelSAX()
	{
		this("view");
	}
	
	public ViewPanelSAX(String tag)
	{
		m_Tag = tag;
		// setViewPanel stores one object in both this class and the base, so attributes read here
		// and there land on the same ViewPanel.
		setViewPanel(new ViewPanel());
	}
	
	public String getTag()
	{
		return m_Tag;
	}
	
	protected void setViewPanel(ViewPanel obj)
	{
		m_ViewPanel = obj;
		setPanel(obj);
	}
	
	public Object getObject()
	{
		return m_ViewPanel;
	}
	
	protected void doStart(String localName, Attributes atts)
	{
		// Only a matching tag met while m_AttributesInitialized is false is read as this panel's
		// own element; all other elements go to the base handler.
		if(!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
			return;
		}
		super.doStart(localName, atts);
	}

	protected void initAttributes(Attributes atts)
	{
		m_ViewPanel.setInitialContent(atts.getValue("initial-content"));
		super.initAttributes(atts);
	}
	
	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}
	
	private String m_Tag;
}

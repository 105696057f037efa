/*
 * A parameter form that shows only a message label in place of inputs and reports no error. It
 * keeps whatever parameter map it is given, so that map comes back unchanged.
 */
package com.alvator.perspective.wizard.content.swf;

import org.jdom2.Element;

import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ErrorSWFParameterForm extends JLabel implements ISWFParameterForm
{
	public ErrorSWFParameterForm(String msg)
	{
		super(msg);
	}

	public void init(ISWFParameterHost host, Element swf)
	{

	}

	public void setFormVisible(boolean visible)
	{

	}

	public String getErrorMessage()
	{
		return null;
	}

	public JComponent getComponent()
	{
		return this;
	}

	public Map<String, String> getParameters()
	{
		return m_Map;
	}

	public void setParameters(Map<String, String> map)
	{
		m_Map = map;
	}

	/**
	 * Empty until setParameters is called, so getParameters does not return null before then.
	 */
	private Map<String, String> m_Map = Collections.emptyMap();

}

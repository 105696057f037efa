/*
 * Contract for a SWF parameter editor: set up from a host and SWF element, supply a component,
 * report errors, and exchange parameters as string maps.
 */
package com.alvator.perspective.wizard.content.swf;

import org.jdom2.Element;

import java.util.Map;

import javax.swing.JComponent;

public interface ISWFParameterForm
{
	public void init(ISWFParameterHost host, Element swf);

	public void setFormVisible(boolean visible);

	public JComponent getComponent();

	public String getErrorMessage();

	public void setParameters(Map<String, String> map);

	public Map<String, String> getParameters();
}

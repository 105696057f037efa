/*
 * Carries the SelectionManager that raised a selection-change notification to its listeners.
 */
package com.alvator.erd.reportdesigner.select;

public class SelectionEvent
{
	public SelectionEvent(SelectionManager mgr)
	{
		m_Manager = mgr;
	}
	
	public SelectionManager getManager()
	{
		return m_Manager;
	}
	
	private SelectionManager m_Manager;
}

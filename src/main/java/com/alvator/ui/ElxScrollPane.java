/*
 * A scroll pane that acts as a CurrentTab by passing the current flag straight through to the
 * component its viewport shows.
 */
package com.alvator.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ElxScrollPane extends JScrollPane implements CurrentTab
{
	public ElxScrollPane()
	{
		super();
	}

	public ElxScrollPane(int vsbPolicy, int hsbPolicy)
	{
		super(vsbPolicy, hsbPolicy);
	}

	public ElxScrollPane(Component view)
	{
		super(view);
	}

	public ElxScrollPane(Component view, int vsbPolicy, int hsbPolicy)
	{
		super(view, vsbPolicy, hsbPolicy);
	}

	/**
	 * The viewport's view must implement CurrentTab, or the cast throws.
	 */
	public void setCurrent(boolean b)
	{
		((CurrentTab)getViewport().getView()).setCurrent(b);
	}
}

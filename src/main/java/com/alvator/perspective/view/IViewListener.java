package com.alvator.perspective.view;

/**
 * Receives actions triggered by a view, each delivered as a ViewActionEvent.
 */
public interface IViewListener {
	/**
	 * viewAction represents an action triggered by the view.
	 */
	public void viewAction(ViewActionEvent e);
}

/*
 * Action that closes the current view of the shared view model and stays enabled only while such a
 * view exists.
 */
package com.alvator.erd.reportdesigner.actions;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ERDAction;

import java.awt.event.ActionEvent;

public class CloseViewAction
	extends ERDAction
	implements IViewModel.ModelListener {

    public CloseViewAction() {
	super("File.Close");
	// Field initializers run after the super call, so the model is already set here.
	m_Model.addModelListener(this);
	// Sets the starting enabled state, since no model change may arrive before first use.
	viewChanged();
    }

    public void actionPerformed(ActionEvent ev) {
	IPanelView pv = m_Model.getCurrentView();
	m_Model.removeView(pv);
    }

    public void viewChanged() {
	IPanelView pv = m_Model.getCurrentView();
	setEnabled(pv != null);
    }

    private IViewModel m_Model = 
	Elixir.get(IViewModel.class);
}

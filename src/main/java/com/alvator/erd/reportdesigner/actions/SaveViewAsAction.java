/*
 * Save-as action tied to the shared view model, which runs its enabled check at construction and
 * again on each model change.
 */
package com.alvator.erd.reportdesigner.actions;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ERDAction;

import java.awt.event.ActionEvent;

public class SaveViewAsAction
	extends ERDAction
	implements IViewModel.ModelListener {

    public SaveViewAsAction() {
	super("Report.SaveAs");
	checkEnabled();
	IViewModel model = Elixir.get(IViewModel.class);
	model.addModelListener(this);
    }

    public void viewChanged() {
	checkEnabled();
    }
    
    public void actionPerformed(ActionEvent ev) {
    }

    protected void checkEnabled() {
    }

    /**
     * Returns the model's current view, which may be null when no view is open.
     */
    protected IPanelView getView() {
	IViewModel model = Elixir.get(IViewModel.class);
	return model.getCurrentView();
    }

}

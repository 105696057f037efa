/*
 * Save action for the shared view model's current view. It re-checks itself at construction and on
 * every model change, so it is enabled only when a view exists and can save.
 */
package com.alvator.erd.reportdesigner.actions;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;

import java.awt.event.ActionEvent;
import java.io.IOException;

public class SaveViewAction
	extends ERDAction
	implements IViewModel.ModelListener {

    public SaveViewAction() {
	super("Report.Save");
	checkEnabled();
	IViewModel model = Elixir.get(IViewModel.class);
	model.addModelListener(this);
    }

    public void viewChanged() {
	checkEnabled();
    }
    
    public void actionPerformed(ActionEvent ev) {
	try {
	    IPanelView pv = getView();
	    // canSave is checked again here, and a save failure is shown to the user with its
	    // exception.
	    if (pv.canSave())
		pv.save();
	} catch (IOException ex) {
	    Elixir.error(I18N.ERD.getString("Error.save") + ex, ex);
	}
    }

    protected void checkEnabled() {
	IPanelView pv = getView();
	setEnabled(pv != null && pv.canSave());
    }

    /**
     * Looks up the model on each call instead of keeping a field.
     */
    protected IPanelView getView() {
	IViewModel model = Elixir.get(IViewModel.class);
	return model.getCurrentView();
    }

}

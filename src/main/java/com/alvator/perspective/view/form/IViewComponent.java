/*
 * A contract for one form input: the form item it shows, its label and widget, a refresh against
 * the owning FormView, and change listeners.
 */
package com.alvator.perspective.view.form;

import com.alvator.perspective.model.FormItem;

import javax.swing.JComponent;
import javax.swing.JLabel;

public interface IViewComponent
{
	FormItem getFormItem ();

	JLabel getLabel ();

	JComponent getComponent ();

	void refreshContents (FormView view);

	void addListener (ChangeListener l);

	void removeChangeListener (ChangeListener l);

	interface ChangeListener
	{
		void changed (IViewComponent comp);
	}
}

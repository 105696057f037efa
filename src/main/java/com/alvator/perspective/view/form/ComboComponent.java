/*
 * Wraps a Swing combo box and its label for one form item, filling the combo's choices from the
 * data set that the hosting FormView returns for the item's field. Every item event raised by the
 * combo is passed on to the registered change listeners. Each refreshContents call builds a new
 * model and tries to keep the previous selection.
 */
package com.alvator.perspective.view.form;

import com.alvator.perspective.model.FormCombo;
import com.alvator.perspective.model.FormItem;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ComboComponent implements IViewComponent, ItemListener
{
	public ComboComponent (FormCombo formItem)
	{
		m_FormItem = formItem;

		m_Label = new JLabel (m_FormItem.getLabel ());

		m_Combo = new JComboBox ();
		m_Combo.addItemListener (this);

		// A width of zero or less keeps the combo's own preferred width. Only the width is
		// overridden; the height stays as the look and feel computes it.
		if (m_FormItem.getWidth () > 0)
		{
			Dimension sz = m_Combo.getPreferredSize ();

			sz.width = m_FormItem.getWidth ();

			m_Combo.setPreferredSize (sz);
		}
	}

	public FormItem getFormItem ()
	{
		return (m_FormItem);
	}

	public JLabel getLabel ()
	{
		return (m_Label);
	}

	public JComponent getComponent ()
	{
		return (m_Combo);
	}

	public void refreshContents (FormView view)
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel ();

		Set set = view.getDataSet (m_FormItem.getField ());

		for (Iterator it = set.iterator (); it.hasNext ();)
		{
			model.addElement (it.next ());
		}

		// The selection is read before setModel replaces the model. If the old item is absent from
		// the new set, setSelectedItem on a non-editable combo changes nothing, so the new model's
		// default first element stays selected.
		Object oldSel = m_Combo.getSelectedItem ();

		m_Combo.setModel (model);

		m_Combo.setSelectedItem (oldSel);
	}

	public void addListener (ChangeListener l)
	{
		m_Listeners.add (l);
	}

	public void removeChangeListener (ChangeListener l)
	{
		m_Listeners.remove (l);
	}

	/**
	 * JComboBox raises a DESELECTED and a SELECTED event for one change, and both reach the
	 * listeners, so one user choice can notify them twice.
	 */
	public void itemStateChanged (ItemEvent ev)
	{
		fireChanged ();
	}

	protected void fireChanged ()
	{
		for (Iterator it = m_Listeners.iterator (); it.hasNext ();)
		{
			((ChangeListener)it.next ()).changed (this);
		}
	}

	private FormCombo m_FormItem;
	private JLabel m_Label;
	private JComboBox m_Combo;
	/**
	 * Listeners run in the order they were added. Duplicates are allowed, and removal drops only
	 * the first match.
	 */
	private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener> ();
}

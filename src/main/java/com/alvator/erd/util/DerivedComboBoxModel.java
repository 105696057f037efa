/*
 * Adapts a live list to a Swing combo box model that reloads when a change notifier reports a
 * change to one named property. On each reload, a selection that is no longer in the list is
 * cleared and every list-data listener is told the contents changed. The model registers with the
 * notifier in its constructor and stays registered until dispose is called. The add and remove
 * helpers edit the list directly and fire nothing.
 */
package com.alvator.erd.util;

import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DerivedComboBoxModel<T> implements ComboBoxModel, ChangeListener
{
	public DerivedComboBoxModel(ChangeNotifier notifier, List<T> source, String property)
	{
		m_Notifier = notifier;
		m_Source = source;
		m_Property = property;
		// Registration here keeps the model reachable from the notifier, so dispose must be called
		// when the combo box is discarded.
		m_Notifier.addChangeListener(this);
		refresh();
	}

	public void dispose()
	{
		m_Notifier.removeChangeListener(this);
	}

	public void beanChanged(ChangeNotifier bean, String property)
	{
		// Changes to any other property are ignored.
		if (m_Property.equals(property))
		{
			refresh();
		}
	}

	private void refresh()
	{
		// If current value is not in source, set to null
		if (!m_Source.contains(m_SelectedItem))
		{
			m_SelectedItem = null;
		}

		// Notify all listeners
		fireContentsChanged();
	}

	public void fireContentsChanged()
	{
		// Event type 0 is CONTENTS_CHANGED, with the index range 0 to 0, so views re-read the
		// whole model.
		ListDataEvent ev = new ListDataEvent(this, 0, 0, 0);
		for (ListDataListener ldl : m_Listeners)
		{
			ldl.contentsChanged(ev);
		}
	}

	public void addListDataListener(ListDataListener ldl)
	{
		m_Listeners.add(ldl);
	}

	public Object getElementAt(int idx)
	{
		return m_Source.get(idx);
	}

	public Object getSelectedItem()
	{
		return m_SelectedItem;
	}

	public int getSize()
	{
		return m_Source.size();
	}

	public void removeListDataListener(ListDataListener ldl)
	{
		m_Listeners.remove(ldl);
	}

	public void setSelectedItem(Object o)
	{
		// Any object is accepted, even one not in the list, and no event is fired.
		m_SelectedItem = o;
	}

	/**
	 * These mutators fire no events, so views update only on the next matching notification or an
	 * explicit fireContentsChanged.
	 */
	public void add(T o)
	{
		m_Source.add(o);
	}

	public void remove(T o)
	{
		m_Source.remove(o);
	}

	public void add(int idx, T o)
	{
		m_Source.add(idx, o);
	}

	public void remove(int idx)
	{
		m_Source.remove(idx);
	}

	public int indexOf(T o)
	{
		return m_Source.indexOf(o);
	}

	//////////////////////////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////////////////////////
	private List<ListDataListener> m_Listeners = new ArrayList<ListDataListener>();
	private ChangeNotifier m_Notifier;
	private List<T> m_Source;
	private String m_Property;
	private Object m_SelectedItem;
}

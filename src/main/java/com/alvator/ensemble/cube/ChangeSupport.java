package com.alvator.ensemble.cube;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps change listeners for a source and tells them of a change; as an action listener it
 * reports every action it hears as a change of the source.
 */
public class ChangeSupport implements ActionListener {

	public ChangeSupport(Object source) {
		m_Source = source;
	}

	public synchronized void addChangeListener(ChangeListener cl) {
		if (cl != null && !m_Listeners.contains(cl)) {
			m_Listeners.add(cl);
		}
	}

	public synchronized void removeChangeListener(ChangeListener cl) {
		m_Listeners.remove(cl);
	}

	/** Tells every listener that the source changed. */
	public void fireStateChanged() {
		List<ChangeListener> copy;
		synchronized (this) {
			copy = new ArrayList<ChangeListener>(m_Listeners);
		}
		ChangeEvent ev = new ChangeEvent(m_Source);
		for (ChangeListener cl : copy) {
			cl.stateChanged(ev);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		fireStateChanged();
	}

	private final Object m_Source;
	private final List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
}

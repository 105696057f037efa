package com.alvator.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Reports every change of a text document to a ChangeListener; the event source is the
 * document.
 */
public class ChangeListenerAdapter implements DocumentListener {

    private final ChangeListener m_Listener;

    public ChangeListenerAdapter(ChangeListener listener) {
        m_Listener = listener;
    }

    private void fire(DocumentEvent e) {
        m_Listener.stateChanged(new ChangeEvent(e.getDocument()));
    }

    public void insertUpdate(DocumentEvent e) {
        fire(e);
    }

    public void removeUpdate(DocumentEvent e) {
        fire(e);
    }

    public void changedUpdate(DocumentEvent e) {
        fire(e);
    }
}

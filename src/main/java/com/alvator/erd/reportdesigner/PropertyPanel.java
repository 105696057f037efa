/*
 * Wraps one border-layout panel, created in the constructor and returned by getPanel, in a type
 * registered as a selection listener.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.select.SelectionEvent;
import com.alvator.erd.reportdesigner.select.SelectionListener;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PropertyPanel implements SelectionListener {

    private JPanel m_Panel;

    public PropertyPanel() {
        m_Panel = new JPanel(new BorderLayout());
    }

    public void selectionChanged(SelectionEvent ev) {
    }

    public JComponent getPanel() {
        return m_Panel;
    }
}

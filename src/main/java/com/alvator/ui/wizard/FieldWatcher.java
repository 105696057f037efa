package com.alvator.ui.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to the fields of a page and, on every change, has the wizard's container re-check the
 * current page: the buttons follow isPageComplete/canFlipToNextPage/canFinish and the message line
 * shows the page's error. Nothing happens while the watcher is disabled or while the wizard has no
 * container yet.
 */
public class FieldWatcher implements DocumentListener, ItemListener, ListSelectionListener
{
    public FieldWatcher(IWizard wizard)
    {
        this(wizard, true);
    }

    public FieldWatcher(IWizard wizard, boolean enabled)
    {
        m_Wizard = wizard;
        m_Enabled = enabled;
    }

    /**
     * While disabled, changes are ignored, e.g. while a page fills its own fields.
     */
    public void setEnabled(boolean enabled)
    {
        m_Enabled = enabled;
    }

    public void insertUpdate(DocumentEvent e)
    {
        update();
    }

    public void removeUpdate(DocumentEvent e)
    {
        update();
    }

    public void changedUpdate(DocumentEvent e)
    {
        update();
    }

    public void itemStateChanged(ItemEvent e)
    {
        update();
    }

    /**
     * Selections still adjusting (a drag in progress) are skipped; the final one is checked.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting()) {
            update();
        }
    }

    private void update()
    {
        if (!m_Enabled || m_Wizard == null) {
            return;
        }
        IWizardContainer c = m_Wizard.getContainer();
        if (c != null) {
            c.updateButtons();
            c.updateMessage();
        }
    }

    private final IWizard m_Wizard;
    private boolean m_Enabled;
}

package com.alvator.ui.property;

import com.alvator.i18n.Bundle;
import com.alvator.ui.ITabComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog that edits an object through tabs (ITabComponent), with OK, Apply and Cancel. Apply
 * and OK store the shown tab, run every tab's performFinish and have the repainter redraw; OK then
 * closes with isFinished true. A read-only dialog disables the tabs and offers only Cancel. The line
 * above the tabs shows the current tab's message.
 */
public class PropertyDialog extends JDialog
{
    public PropertyDialog(Frame owner, boolean readOnly, String title, IApplyRepainter repainter)
    {
        super(owner, title, true);
        m_ReadOnly = readOnly;
        m_Repainter = repainter;

        m_Message = new JLabel(" ");
        m_Message.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        m_Tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                tabChanged();
            }
        });

        JButton ok = newButton(Bundle.ARCH.getString("SwingFactory.Ok.text"), new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                ok();
            }
        });
        JButton apply = newButton(Bundle.ARCH.getString("PropertyDialog.APPLY"),
                                  new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                apply();
            }
        });
        JButton cancel = newButton(Bundle.ARCH.getString("SwingFactory.Cancel.text"),
                                   new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        ok.setEnabled(!readOnly);
        apply.setEnabled(!readOnly);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(apply);
        buttons.add(cancel);
        getRootPane().setDefaultButton(readOnly ? cancel : ok);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_Message, BorderLayout.NORTH);
        getContentPane().add(m_Tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Adds a tab; the first one added is entered at once.
     */
    public void addTab(ITabComponent tab)
    {
        m_TabList.add(tab);
        tab.getComponent().setEnabled(!m_ReadOnly);
        m_Adding = true;
        try {
            m_Tabs.addTab(tab.getName(), tab.getComponent());
        } finally {
            m_Adding = false;
        }
        if (m_Current == null) {
            m_Current = tab;
            tab.entered();
            m_Message.setText(messageOf(tab));
        }
    }

    /**
     * Shows the first tab that edits the named property.
     */
    public void selectProperty(String name)
    {
        for (int i = 0; i < m_TabList.size(); i++) {
            if (m_TabList.get(i).containsProperty(name)) {
                m_Tabs.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * True once OK has closed the dialog.
     */
    public boolean isFinished()
    {
        return m_Finished;
    }

    private void ok()
    {
        apply();
        m_Finished = true;
        dispose();
    }

    private void apply()
    {
        if (m_ReadOnly) {
            return;
        }
        if (m_Current != null) {
            m_Current.exited();
        }
        for (ITabComponent tab : m_TabList) {
            tab.performFinish();
        }
        if (m_Current != null) {
            m_Current.entered();
        }
        if (m_Repainter != null) {
            m_Repainter.repaintAfterApply();
        }
    }

    /**
     * The tab left stores its fields and the tab shown loads them.
     */
    private void tabChanged()
    {
        if (m_Adding) {
            return;
        }
        int idx = m_Tabs.getSelectedIndex();
        ITabComponent next = (idx < 0) ? null : m_TabList.get(idx);
        if (next == m_Current) {
            return;
        }
        if (m_Current != null) {
            m_Current.exited();
        }
        m_Current = next;
        if (next != null) {
            next.entered();
        }
        m_Message.setText(messageOf(next));
    }

    private static String messageOf(ITabComponent tab)
    {
        String msg = (tab == null) ? null : tab.getMessage();
        return (msg == null || msg.length() == 0) ? " " : msg;
    }

    private static JButton newButton(String text, ActionListener listener)
    {
        JButton ret = new JButton(text);
        ret.addActionListener(listener);
        return ret;
    }

    private final boolean m_ReadOnly;
    private final IApplyRepainter m_Repainter;
    private final JTabbedPane m_Tabs = new JTabbedPane();
    private final List<ITabComponent> m_TabList = new ArrayList<ITabComponent>();
    private final JLabel m_Message;
    private ITabComponent m_Current;
    private boolean m_Adding;
    private boolean m_Finished;
}

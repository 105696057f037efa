package com.alvator.arch.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.WizardPage;

/**
 * A wizard page made of tabs. The tab being left is told exited() and the tab being shown
 * entered(), so each tab can write its edits back and refresh itself; the current tab is also
 * entered when the page is shown and exited when it is hidden. Finishing the page has every tab
 * perform its finish.
 */
public class TabbedWizardPage extends WizardPage implements ChangeListener
{
    public TabbedWizardPage(String name, String next)
    {
        super(name, next);
        m_Tabs = new JTabbedPane();
        m_Tabs.addChangeListener(this);
        m_Component.add(m_Tabs, BorderLayout.CENTER);
    }

    /**
     * Adds a tab, titled with the tab's name. The first tab added becomes the current one.
     */
    public void addTab(ITabComponent tab)
    {
        m_TabList.add(tab);
        m_Tabs.addTab(tab.getName(), tab.getComponent());
        if (m_Current == null)
        {
            m_Current = tab;
        }
    }

    /**
     * Removes every tab, so that a page can rebuild its tabs; the current tab is left without
     * being told exited().
     */
    public void removeAllTab()
    {
        m_Current = null;
        m_TabList.clear();
        m_Tabs.removeAll();
    }

    /**
     * Shows the given tab.
     */
    public void selectTab(ITabComponent tab)
    {
        m_Tabs.setSelectedComponent(tab.getComponent());
    }

    /**
     * Has every tab write its values.
     *
     * @return true
     */
    public boolean performFinish()
    {
        for (ITabComponent tab : m_TabList)
        {
            tab.performFinish();
        }
        return true;
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        m_Visible = visible;
        if (m_Current != null)
        {
            if (visible)
            {
                m_Current.entered();
                showMessage(m_Current);
            }
            else
            {
                m_Current.exited();
            }
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        Component selected = m_Tabs.getSelectedComponent();
        ITabComponent next = null;
        for (ITabComponent tab : m_TabList)
        {
            if (tab.getComponent() == selected)
            {
                next = tab;
                break;
            }
        }
        if (next == null || next == m_Current)
        {
            return;
        }
        if (!m_Visible)
        {
            // the tabs are told when the page is shown
            m_Current = next;
            return;
        }
        if (m_Current != null)
        {
            m_Current.exited();
        }
        m_Current = next;
        next.entered();
        showMessage(next);
    }

    private void showMessage(ITabComponent tab)
    {
        String msg = tab.getMessage();
        if (msg != null)
        {
            setMessage(msg);
            if (m_Wizard != null && m_Wizard.getContainer() != null)
            {
                m_Wizard.getContainer().updateMessage();
            }
        }
    }

    /** The tabs as shown. */
    protected JTabbedPane m_Tabs;
    /** The tab shown now; null before any tab is added. */
    protected ITabComponent m_Current;
    private boolean m_Visible;
    private final List<ITabComponent> m_TabList = new ArrayList<ITabComponent>();
}

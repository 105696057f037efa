package com.alvator.ui;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tabbed pane that tells its tabs when they become current. While the pane itself is current
 * (see {@link #setCurrent(boolean)}), the selected tab, if it is a {@link CurrentTab}, gets
 * setCurrent(true), and the tab left behind gets setCurrent(false).
 */
@SuppressWarnings("serial")
public class ElxTabbedPane extends JTabbedPane implements CurrentTab, ChangeListener
{
    public ElxTabbedPane()
    {
        super();
        addChangeListener(this);
    }

    /**
     * Follows the selection: while the pane is current, the tab left gets setCurrent(false) and
     * the tab selected setCurrent(true). Registering the pane again as its own listener does no
     * harm, since a selection is passed on only once.
     */
    public void stateChanged(ChangeEvent ev)
    {
        Component sel = getSelectedComponent();
        if (m_Current && sel != m_Shown) {
            notifyTab(m_Shown, false);
            m_Shown = sel;
            notifyTab(m_Shown, true);
        }
    }

    /**
     * Makes the pane current or not, passing this on to the selected tab.
     */
    public void setCurrent(boolean b)
    {
        if (b) {
            m_Current = true;
            m_Shown = getSelectedComponent();
            notifyTab(m_Shown, true);
        } else {
            notifyTab(m_Shown, false);
            m_Current = false;
            m_Shown = null;
        }
    }

    /**
     * The selected tab, or null if none is selected or it is not a CurrentTab.
     */
    public CurrentTab getCurrentTab()
    {
        Component c = getSelectedComponent();
        return (c instanceof CurrentTab) ? (CurrentTab) c : null;
    }

    private static void notifyTab(Component c, boolean b)
    {
        if (c instanceof CurrentTab) {
            ((CurrentTab) c).setCurrent(b);
        }
    }

    private boolean m_Current;
    private Component m_Shown;
}

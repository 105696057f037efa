/*
 * Base for the view tree's property panels. It lays out children with an ArchLayout and gives
 * subclasses null-safe change tests, while subclasses define how they save and how they react to
 * visibility.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.perspective.designer.ViewTreePanel;

import javax.swing.JPanel;

public abstract class PanelProperties extends JPanel
{
    public PanelProperties(ViewTreePanel page)
    {
        m_VTPanel = page;
        m_Layout  = new ArchLayout();
        setLayout(m_Layout);
    }


    public abstract void setPanelVisible(boolean visible);


    public abstract boolean saveChanges();


    protected boolean changed(String oldValue, String newValue)
    {
        // Two nulls count as unchanged; null to "a" and "a" to null both count as changed.
        if (oldValue == null)
            return newValue == null ? false : true;
        return !oldValue.equals(newValue);
    }


    protected boolean changed(int oldValue, int newValue)
    {
        return oldValue != newValue;
    }


    protected boolean changed(boolean oldValue, boolean newValue)
    {
        return oldValue != newValue;
    }


    protected ArchLayout  m_Layout;
    protected ViewTreePanel m_VTPanel;
}

/*
 * Adds a view to a split panel under the first free name of the form View1, View2 and so on, then
 * selects it. A name counts as free when no panel returned by the view tree panel's iterator
 * carries it.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.PanelManager;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class AddViewAction extends PerspectiveAction
{
    public AddViewAction(ViewTreePanel page, SplitPanel panel)
    {
        super("ViewTree.AddView");

        m_VTPanel = page;
        m_Panel   = panel;
    }


    public void actionPerformed(ActionEvent e)
    {
        ViewPanel view = m_VTPanel.createView(newViewName());
        PanelManager.addPanel(m_Panel, view);
        m_VTPanel.select(view);
    }


    private String newViewName()
    {
        String base = "View";
        // The loop has no upper bound and stops at the first unused number, so with View1 and
        // View3 taken it returns View2.
        for (int i = 1; ; i++)
        {
            String name = base + i;
            if (! isViewNameUsed(name))
                return name;
        }
    }


    private boolean isViewNameUsed(String name)
    {
        Iterator<Panel> iter = m_VTPanel.getPanelIterator();
        while (iter.hasNext())
        {
            Panel panel = iter.next();
            // Calling equals on the candidate keeps panels with a null name from matching.
            if (name.equals(panel.getName()))
                return true;
        }
        return false;
    }


    private ViewTreePanel m_VTPanel;
    private SplitPanel    m_Panel;
}

/*
 * Creates a split through the view tree panel, adds it under a given split panel with PanelManager
 * and selects it, in that order.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.panel.PanelManager;

import java.awt.event.ActionEvent;

public class AddSplitAction extends PerspectiveAction
{
    public AddSplitAction(ViewTreePanel page, SplitPanel panel)
    {
        super("ViewTree.AddSplit");

        m_VTPanel = page;
        m_Panel   = panel;
    }


    public void actionPerformed(ActionEvent e)
    {
        // the new split runs across the direction of its parent
        String dir;
        // Only the exact string "horizontal" flips to vertical; any other value, null included,
        // yields a horizontal split.
        if ("horizontal".equals(m_Panel.getDirection()))
            dir = "vertical";
        else
            dir = "horizontal";

        SplitPanel split = m_VTPanel.createSplit(dir);
        PanelManager.addPanel(m_Panel, split);
        m_VTPanel.select(split);
    }


    private ViewTreePanel m_VTPanel;
    private SplitPanel    m_Panel;
}

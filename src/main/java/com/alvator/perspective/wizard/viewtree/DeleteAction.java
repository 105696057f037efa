/*
 * Removes one panel from its parent in the view tree, selects the parent and marks the perspective
 * dirty. Cards are removed through the perspective, and any other panel through PanelManager.
 */
package com.alvator.perspective.wizard.viewtree;

import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.designer.ViewTreePanel;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.panel.PanelManager;

import java.awt.event.ActionEvent;

public class DeleteAction extends PerspectiveAction
{
    public DeleteAction(ViewTreePanel page, Panel panel)
    {
        super("ViewTree.Delete");

        m_VTPanel = page;
        m_Panel   = panel;

        // the last card of a perspective cannot be deleted
        SplitPanel parent = m_Panel.getParent();
        // Evaluated once at construction: with exactly one card the action starts disabled, and
        // with two or more it is enabled.
        if (parent instanceof  Perspective)
            setEnabled(((Perspective)parent).getCardCount() > 1);
    }


    public void actionPerformed(ActionEvent e)
    {
        SplitPanel parent = m_Panel.getParent();
        // Any child of a Perspective is cast to Card, so only cards may sit directly under it.
        if (parent instanceof Perspective)
            ((Perspective) parent).removeCard((Card) m_Panel);
        else
            PanelManager.removePanel(parent, m_Panel);
        m_VTPanel.select(parent);
        m_VTPanel.getPerspective().setDirty(true);
    }


    private ViewTreePanel m_VTPanel;
    private Panel         m_Panel;
}

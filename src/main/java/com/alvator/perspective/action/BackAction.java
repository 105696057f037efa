/*
 * Toolbar action that steps the given perspective layout back by calling its back method. It
 * starts disabled until something calls setEnabled(true).
 */
package com.alvator.perspective.action;

import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.view.PerspectiveLayout;

import java.awt.event.ActionEvent;

public class BackAction extends PerspectiveAction
{
    PerspectiveLayout m_PerspectiveTab;

    public BackAction(PerspectiveLayout tab)
    {
        super("ToolBar.Back");

        m_PerspectiveTab = tab;
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        m_PerspectiveTab.back();
    }
}

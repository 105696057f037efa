/*
 * Toolbar action that moves the given perspective layout forward by calling its forward method. It
 * starts disabled until setEnabled(true) is called.
 */
package com.alvator.perspective.action;

import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.view.PerspectiveLayout;

import java.awt.event.ActionEvent;

public class ForwardAction extends PerspectiveAction
{
    PerspectiveLayout m_PerspectiveTab;

    public ForwardAction(PerspectiveLayout tab)
    {
        super("ToolBar.Forward");

        m_PerspectiveTab = tab;
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        m_PerspectiveTab.forward();
    }
}

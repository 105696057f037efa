/*
 * Toolbar action that returns the perspective layout to its home state by re-running initViews
 * while the application frame shows a wait cursor.
 */
package com.alvator.perspective.action;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.view.PerspectiveLayout;

import java.awt.event.ActionEvent;

/**
 * Action for navigating to the home of the current perspective
 */

public class HomeAction extends PerspectiveAction
{
    private PerspectiveLayout m_PerspectiveTab;

    /**
     * Constructor
     * 
     * @param tab the perspective tab
     */
    
    public HomeAction(PerspectiveLayout tab)
    {
        super("ToolBar.Home");

        m_PerspectiveTab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.setWaitCursor();
        
        // The finally block restores the arrow cursor even if initViews throws, so the frame is
        // not left showing the wait cursor.
        try
        {
            m_PerspectiveTab.initViews();
        }
        finally
        {
            f.setArrowCursor();
        }
    }
}

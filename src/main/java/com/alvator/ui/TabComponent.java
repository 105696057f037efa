package com.alvator.ui;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that is a tab of a tabbed wizard page. Subclasses provide the title, message and finish
 * action, and override {@link #entered()} and {@link #exited()} to load and store their fields;
 * those do nothing here.
 */
@SuppressWarnings("serial")
public abstract class TabComponent extends JPanel implements ITabComponent
{
    public TabComponent()
    {
        super();
    }

    public TabComponent(LayoutManager layout)
    {
        super(layout);
    }

    public JComponent getComponent()
    {
        return this;
    }

    public void entered()
    {
    }

    public void exited()
    {
    }

    /**
     * No property by default.
     */
    public boolean containsProperty(String name)
    {
        return false;
    }
}

package com.alvator.ui;

import javax.swing.JComponent;

/**
 * One tab of a tabbed wizard page or property sheet. The page shows {@link #getComponent()} under
 * the title {@link #getName()}, calls {@link #entered()} when the tab is shown and
 * {@link #exited()} when it is left, and {@link #performFinish()} when the user finishes.
 */
public interface ITabComponent
{
    /**
     * The tab's title.
     */
    public String getName();

    /**
     * The help text shown while the tab is selected.
     */
    public String getMessage();

    /**
     * The component shown in the tab.
     */
    public JComponent getComponent();

    /**
     * Called when the tab is shown; loads the edited object into the fields.
     */
    public void entered();

    /**
     * Called when the tab is left; stores the fields into the edited object.
     */
    public void exited();

    /**
     * Applies the tab's settings when the user finishes.
     */
    public void performFinish();

    /**
     * True if the tab edits the property with the given name, so that a property can be opened
     * on its tab.
     */
    public boolean containsProperty(String name);
}

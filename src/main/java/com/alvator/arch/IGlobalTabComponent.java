package com.alvator.arch;

import javax.swing.JComponent;

/**
 * A tab of the application's global properties. Every registered service that is one is shown
 * by GlobalPropertiesAction.
 */
public interface IGlobalTabComponent
{
    /**
     * The tab's title.
     */
    public String getName();

    /**
     * The help text shown while the tab is selected.
     */
    public String getMessage();

    public JComponent getComponent();

    /**
     * Called when the tab is shown; loads the settings into the fields.
     */
    public void entered();

    /**
     * Called when the tab is left.
     */
    public void exited();

    /**
     * Applies the tab's settings when the user confirms.
     */
    public void performFinish();

    /**
     * True if the tab edits the named property, so the properties can be opened on its tab.
     */
    public boolean containsProperty(String name);
}

package com.alvator.ui;

/**
 * A component shown as a tab that wants to know when it becomes, or stops being, the selected
 * tab.
 */
public interface CurrentTab
{
    /**
     * Called with true when the tab is selected and with false when another tab is.
     */
    public void setCurrent(boolean b);
}

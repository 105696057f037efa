package com.alvator.ui.wizard;

/**
 * A wizard that can open with the component editing a given property already selected.
 */
public interface ISelectablePropertyWizard
{
    /**
     * Selects the page or tab that edits the named property; called before the wizard is shown.
     */
    void selectProperty(String property);
}

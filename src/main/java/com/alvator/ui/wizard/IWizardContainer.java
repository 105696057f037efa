package com.alvator.ui.wizard;

/**
 * What shows a wizard: it keeps the current page, moves between pages and finishes the wizard.
 * Pages call it to refresh the buttons and the message line after their input changes.
 */
public interface IWizardContainer
{
    IWizardPage getCurrentPage();

    /**
     * Makes the page the current one; the page shown before becomes its previous page.
     */
    void showPage(IWizardPage page);

    /**
     * Re-evaluates the Back, Next and Finish buttons for the current page.
     */
    void updateButtons();

    /**
     * Shows the current page's error, or its message when it has no error.
     */
    void updateMessage();

    /**
     * Finishes the wizard as the Finish button does: nothing happens unless the wizard can finish.
     */
    void finish();
}

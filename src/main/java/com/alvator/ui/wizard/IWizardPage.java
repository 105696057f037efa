package com.alvator.ui.wizard;

import java.awt.Component;

import javax.swing.Icon;

/**
 * One page of a wizard. A page is attached to its wizard with setWizard, which is where pages
 * build their components, and is shown by the wizard's container, which asks the page whether it
 * is complete, whether Next may be pressed and which page follows it.
 */
public interface IWizardPage
{
    /**
     * The name the page is found by through IWizard.getPage.
     */
    String getName();

    IWizard getWizard();

    void setWizard(IWizard wizard);

    /**
     * The component the container shows for this page.
     */
    Component getComponent();

    String getTitle();

    void setTitle(String title);

    /**
     * The informational message shown while the page has no error.
     */
    String getMessage();

    void setMessage(String message);

    /**
     * The error shown in the container's message line; null when there is none.
     */
    String getError();

    void setError(String error);

    Icon getIcon();

    void setIcon(Icon icon);

    /**
     * True when the page's input is valid. Pages may set their error as a side effect.
     */
    boolean isPageComplete();

    /**
     * True when the Next button may be pressed on this page.
     */
    boolean canFlipToNextPage();

    /**
     * The page that Next leads to, or null when this is the last page.
     */
    IWizardPage getNextPage();

    /**
     * The page that Back leads to, or null on the first page shown.
     */
    IWizardPage getPreviousPage();

    void setPreviousPage(IWizardPage page);

    /**
     * Called by the container when the page is shown (true) or left (false).
     */
    void setVisible(boolean visible);

    /**
     * Called when the wizard is closed, to release what the page holds.
     */
    void dispose();
}

package com.alvator.ui.wizard;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * A wizard: an ordered set of named pages, shown one at a time by an IWizardContainer, that ends
 * with Finish (performFinish) or Cancel (performCancel). Pages share values through the wizard's
 * object map.
 */
public interface IWizard
{
    String getTitle();

    Icon getIcon();

    IWizardContainer getContainer();

    void setContainer(IWizardContainer container);

    /**
     * The page the container shows first.
     */
    IWizardPage getStartingPage();

    /**
     * The page with the given name, or null.
     */
    IWizardPage getPage(String name);

    /**
     * True when Next may be pressed on the page; the container asks this rather than the page, so
     * a wizard can allow Next where the page alone would not.
     */
    boolean canFlipToNextPage(IWizardPage page);

    /**
     * The page Next leads to from the given page, or null.
     */
    IWizardPage getNextPage(IWizardPage page);

    /**
     * False for a wizard whose container shows no Back and Next buttons.
     */
    boolean needsPreviousAndNextButtons();

    /**
     * True when the Finish button may be pressed.
     */
    boolean canFinish();

    /**
     * Applies the wizard. Returns false to keep the wizard open.
     */
    boolean performFinish();

    /**
     * Called on Cancel. Returns false to keep the wizard open.
     */
    boolean performCancel();

    /**
     * True once the wizard has been finished successfully.
     */
    boolean isFinished();

    Object getObject(String key);

    void putObject(String key, Object value);

    String getString(String key);

    void putString(String key, String value);

    /**
     * A read-only wizard shows its values but cannot be finished.
     */
    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    /**
     * True when the container uses its standard size; otherwise it uses getSize.
     */
    boolean isStandardSize();

    void setStandardSize(boolean standardSize);

    /**
     * The size the container takes when isStandardSize is false; null for the preferred size of
     * the pages.
     */
    Dimension getSize();

    /**
     * Called when the container closes; disposes the pages.
     */
    void dispose();
}

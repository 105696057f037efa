package com.alvator.ui.wizard;

/**
 * A wizard made of a single page, which applies itself on Finish. Used for the property dialogs
 * of report elements.
 */
public class OnePageWizard extends Wizard
{
    /**
     * A page that can stand alone in a OnePageWizard.
     */
    public interface Page extends IWizardPage
    {
        /**
         * Applies the page's values. Returns false to keep the wizard open.
         */
        boolean performFinish();

        /**
         * Called on Cancel. Returns false to keep the wizard open.
         */
        default boolean performCancel()
        {
            return true;
        }
    }

    public OnePageWizard(String title, Page page)
    {
        super(title);
        m_Page = page;
        m_Pages.add(page);
        page.setWizard(this);
    }

    /**
     * A read-only wizard never finishes; otherwise the page must be complete.
     */
    public boolean canFinish()
    {
        return !isReadOnly() && m_Page.isPageComplete();
    }

    public boolean performFinish()
    {
        if (!m_Page.performFinish()) {
            return false;
        }
        return super.performFinish();
    }

    public boolean performCancel()
    {
        return m_Page.performCancel();
    }

    protected final Page m_Page;
}

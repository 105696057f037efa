package com.alvator.ui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Base page. m_Component is the panel the container shows; it starts with a BorderLayout, which
 * subclasses may replace. Pages usually build their components in setWizard, after calling
 * super.setWizard, because listeners such as FieldWatcher need m_Wizard. The page named by next
 * (null for none) is the one Next leads to.
 */
public class WizardPage implements IWizardPage
{
    public WizardPage(String name, String next)
    {
        m_Name = name;
        m_NextPage = next;
        m_Component = new JPanel(new BorderLayout());
    }

    public String getName()
    {
        return m_Name;
    }

    public IWizard getWizard()
    {
        return m_Wizard;
    }

    public void setWizard(IWizard wizard)
    {
        m_Wizard = wizard;
    }

    public Component getComponent()
    {
        return m_Component;
    }

    public String getTitle()
    {
        return m_Title;
    }

    public void setTitle(String title)
    {
        m_Title = title;
    }

    public String getMessage()
    {
        return m_Message;
    }

    public void setMessage(String message)
    {
        m_Message = message;
    }

    public String getError()
    {
        return m_Error;
    }

    public void setError(String error)
    {
        m_Error = error;
    }

    public Icon getIcon()
    {
        return m_Icon;
    }

    public void setIcon(Icon icon)
    {
        m_Icon = icon;
    }

    public boolean isPageComplete()
    {
        return true;
    }

    /**
     * Next is allowed when this page is complete and another page follows it.
     */
    public boolean canFlipToNextPage()
    {
        return isPageComplete() && getNextPage() != null;
    }

    /**
     * The page named by the constructor's next argument, looked up in the wizard.
     */
    public IWizardPage getNextPage()
    {
        if (m_NextPage == null || m_Wizard == null) {
            return null;
        }
        return m_Wizard.getPage(m_NextPage);
    }

    /**
     * The name of the page Next leads to, or null on the last page.
     */
    public String getNextPageName()
    {
        return m_NextPage;
    }

    /**
     * Names the page Next leads to; null makes this the last page.
     */
    public void setNextPage(String name)
    {
        m_NextPage = name;
    }

    public IWizardPage getPreviousPage()
    {
        return m_Previous;
    }

    public void setPreviousPage(IWizardPage page)
    {
        m_Previous = page;
    }

    /**
     * Nothing to do here: the container switches the component. Subclasses override this to load
     * or focus their fields when shown.
     */
    public void setVisible(boolean visible)
    {
    }

    public void dispose()
    {
    }

    protected String m_Name;
    protected String m_NextPage;
    protected IWizard m_Wizard;
    protected JPanel m_Component;
    protected String m_Title;
    protected String m_Message;
    protected String m_Error;
    protected Icon m_Icon;
    protected IWizardPage m_Previous;
}

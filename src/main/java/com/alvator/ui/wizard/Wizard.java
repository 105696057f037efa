package com.alvator.ui.wizard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Base wizard. Subclasses add their pages to m_Pages (the first one is the starting page), attach
 * them with setWizard, and override performFinish to apply the result, usually calling
 * super.performFinish so that isFinished reports the outcome.
 */
public class Wizard implements IWizard
{
    public Wizard()
    {
        this(null);
    }

    public Wizard(String title)
    {
        m_Title = title;
    }

    /**
     * Sets the title the wizard's window shows; the same as setTitle.
     */
    public void setWindowTitle(String title)
    {
        setTitle(title);
    }

    public String getTitle()
    {
        return m_Title;
    }

    public void setTitle(String title)
    {
        m_Title = title;
    }

    public Icon getIcon()
    {
        return m_Icon;
    }

    public void setIcon(Icon icon)
    {
        m_Icon = icon;
    }

    public IWizardContainer getContainer()
    {
        return m_Container;
    }

    public void setContainer(IWizardContainer container)
    {
        m_Container = container;
    }

    public IWizardPage getStartingPage()
    {
        return m_Pages.isEmpty() ? null : m_Pages.get(0);
    }

    public IWizardPage getPage(String name)
    {
        for (IWizardPage page : m_Pages) {
            if (name != null && name.equals(page.getName())) {
                return page;
            }
        }
        return null;
    }

    /**
     * As the page says.
     */
    public boolean canFlipToNextPage(IWizardPage page)
    {
        return page.canFlipToNextPage();
    }

    /**
     * The page's own next page.
     */
    public IWizardPage getNextPage(IWizardPage page)
    {
        return page.getNextPage();
    }

    public boolean needsPreviousAndNextButtons()
    {
        return true;
    }

    /**
     * A read-only wizard never finishes; otherwise every page must be complete.
     */
    public boolean canFinish()
    {
        if (isReadOnly()) {
            return false;
        }
        for (IWizardPage page : m_Pages) {
            if (!page.isPageComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the wizard finished. Subclasses apply their pages and call this.
     */
    public boolean performFinish()
    {
        m_Finished = true;
        return true;
    }

    public boolean performCancel()
    {
        return true;
    }

    public boolean isFinished()
    {
        return m_Finished;
    }

    public Object getObject(String key)
    {
        return m_Objects.get(key);
    }

    public void putObject(String key, Object value)
    {
        m_Objects.put(key, value);
    }

    /**
     * The value stored under key as a string, or null when there is none.
     */
    public String getString(String key)
    {
        Object value = m_Objects.get(key);
        return (value == null) ? null : value.toString();
    }

    public void putString(String key, String value)
    {
        m_Objects.put(key, value);
    }

    public boolean isReadOnly()
    {
        return m_ReadOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        m_ReadOnly = readOnly;
    }

    public boolean isStandardSize()
    {
        return m_StandardSize;
    }

    public void setStandardSize(boolean standardSize)
    {
        m_StandardSize = standardSize;
    }

    /**
     * Null: a wizard that is not standard size takes the preferred size of its pages unless a
     * subclass gives a size.
     */
    public Dimension getSize()
    {
        return null;
    }

    public void dispose()
    {
        for (IWizardPage page : m_Pages) {
            page.dispose();
        }
    }

    protected String m_Title;
    protected Icon m_Icon;
    protected List<IWizardPage> m_Pages = new ArrayList<IWizardPage>();
    protected IWizardContainer m_Container;
    protected boolean m_Finished;
    protected boolean m_ReadOnly;
    protected boolean m_StandardSize = true;
    protected Map<String, Object> m_Objects = new HashMap<String, Object>();
}

package com.alvator.ui.wizard;

import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;

/**
 * A registered wizard page: its class (or class name) and the title, message and icon it gets.
 * getPage builds a new page each time, through the page's no-argument constructor.
 */
public class PageHolder
{
    public PageHolder(Class<?> pageClass)
    {
        this(pageClass, null, null, null);
    }

    public PageHolder(Class<?> pageClass, String title, String message, Icon icon)
    {
        m_PageClass = pageClass;
        m_PageClassName = pageClass.getName();
        m_Title = title;
        m_Message = message;
        m_Icon = icon;
    }

    /**
     * The class is loaded by name, through the context class loader, when the first page is built.
     */
    public PageHolder(String pageClassName, String title, String message, Icon icon)
    {
        m_PageClassName = pageClassName;
        m_Title = title;
        m_Message = message;
        m_Icon = icon;
    }

    public String getPageClassName()
    {
        return m_PageClassName;
    }

    /**
     * A new page with this holder's title, message and icon (each only when given).
     *
     * @throws InstantiationException also when the constructor is missing or throws
     */
    public IWizardPage getPage()
        throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        if (m_PageClass == null) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) {
                cl = PageHolder.class.getClassLoader();
            }
            m_PageClass = Class.forName(m_PageClassName, true, cl);
        }
        IWizardPage page;
        try {
            page = (IWizardPage)m_PageClass.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException ex) {
            throw newInstantiationException(ex);
        } catch (InvocationTargetException ex) {
            throw newInstantiationException(ex.getCause() != null ? ex.getCause() : ex);
        }
        if (m_Title != null) {
            page.setTitle(m_Title);
        }
        if (m_Message != null) {
            page.setMessage(m_Message);
        }
        if (m_Icon != null) {
            page.setIcon(m_Icon);
        }
        return page;
    }

    private InstantiationException newInstantiationException(Throwable cause)
    {
        InstantiationException ret = new InstantiationException(m_PageClassName + ": " + cause);
        ret.initCause(cause);
        return ret;
    }

    private Class<?> m_PageClass;
    private final String m_PageClassName;
    private final String m_Title;
    private final String m_Message;
    private final Icon m_Icon;
}

/*
 * Security bean holds the encrypted, read-only and hide-internals flags, plus an optional password
 * and name, and it implements ISecurity. It can be copied three ways: copyAttrs writes it into a
 * JDOM element, shallowCopy copies into a new instance of the runtime class, and deepCopy goes
 * through copyInto. All three copy the same five fields, which are only strings and booleans.
 * loaded only records that loading has finished.
 */
package com.alvator.chore.model;

import com.alvator.arch.ISecurity;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * POJO for report/query execution security.
 */
public class Security implements IBean, ISecurity {

    private static Logger m_Log = Logger.getLogger(Security.class);


    protected static void logError(String msg) {
        m_Log.error(msg);
    }


    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }


    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }


    public static boolean isHidden(String methodName) {
        return false;
    }


    /**
     * Becomes true once loaded is called. It is not copied by shallowCopy or deepCopy, so every
     * copy starts with false.
     */
    protected boolean m_IsLoaded = false;


    public String getTagName() {
        return "security";
    }


    public void loaded() {
        m_IsLoaded = true;
    }


    public void dispose() {
    }


    public void copyAttrs(Element out) {
        // The three flags are always written, as "Yes" or "No", while password and name are left
        // out when null. This is the same form that SecuritySAX reads back.
        out.setAttribute("encrypted", m_Encrypted ? "Yes" : "No");
        if (m_Password != null) {
            out.setAttribute("password", m_Password);
        }
        out.setAttribute("read-only", m_ReadOnly ? "Yes" : "No");
        out.setAttribute("hide-internals", m_HideInternals ? "Yes" : "No");
        if (m_Name != null) {
            out.setAttribute("name", m_Name);
        }
    }


    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // Calling newInstance on the runtime class keeps a subclass's type in the copy. It needs
        // an accessible no-argument constructor, and failures surface as the two declared
        // exceptions.
        Security copy = this.getClass().newInstance();
        copy.m_Encrypted = m_Encrypted;
        copy.m_Password = m_Password;
        copy.m_ReadOnly = m_ReadOnly;
        copy.m_HideInternals = m_HideInternals;
        copy.m_Name = m_Name;
        return copy;
    }



    public boolean isEncrypted() {
        return m_Encrypted;
    }
    public void setEncrypted(boolean encrypted) {
        m_Encrypted = encrypted;
    }
    protected boolean m_Encrypted;


    public String getPassword() {
        return m_Password;
    }
    public void setPassword(String password) {
        m_Password = password;
    }
    protected String m_Password;


    public boolean isReadOnly() {
        return m_ReadOnly;
    }
    public void setReadOnly(boolean readOnly) {
        m_ReadOnly = readOnly;
    }
    protected boolean m_ReadOnly;


    public boolean isHideInternals() {
        return m_HideInternals;
    }
    public void setHideInternals(boolean hideInternals) {
        m_HideInternals = hideInternals;
    }
    protected boolean m_HideInternals;


    public String getName() {
        return m_Name;
    }
    public void setName(String name) {
        m_Name = name;
    }
    protected String m_Name;


    public Security deepCopy() {
        // Unlike shallowCopy, deepCopy always builds a plain Security. A subclass that needs its
        // own type in the copy must override it.
        Security copy = new Security();
        copyInto(copy);
        return copy;
    }
    protected void copyInto(Security copy) {
        copy.m_Encrypted = m_Encrypted;
        copy.m_Password = m_Password;
        copy.m_ReadOnly = m_ReadOnly;
        copy.m_HideInternals = m_HideInternals;
        copy.m_Name = m_Name;
    }
}

package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * An alias. An alias identifies an alternate name for a <code>Content</code> from a <code>Datasource</code>.
 */
public class Alias implements IBean {

    private static Logger m_Log = Logger.getLogger(Alias.class);

    /**
     * Log an error.
     */
    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    /**
     * Log an error.
     */
    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    /**
     * Log an information message.
     */
    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    public static boolean isHidden(String methodName) {
        return false;
    }

    /**
     * Creates a new instance of <code>Alias</code>
     */
    public Alias() {
    }

    /**
     * {@inheritDoc}
     * @return <code>alias</code>
     */
    public String getTagName() {
        return "alias";
    }

    /**
     * {@inheritDoc}
     */
    public void loaded() {
        m_IsLoaded = true;
    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
    }

    /**
     * Copy the attributes into the <code>Element</code>.
     *
     * @param out  the <code>Element</code> to copy to
     */
    public void copyAttrs(Element out) {
        if (m_Name != null) {
            out.setAttribute("name", m_Name);
        }
        // "new-name" is the attribute that AliasSAX reads back.
        if (m_NewName != null) {
            out.setAttribute("new-name", m_NewName);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // Needs a public no-argument constructor, which Alias provides.
        Alias copy = (Alias)getClass().newInstance();
        copy.m_Name = m_Name;
        copy.m_NewName = m_NewName;
        return copy;
    }

    /**
     * Creates a new instance of <code>Alias</code>.
     *
     * @param name  the name of a <code>Content</code> item
     * @param newName  an alternate name for the <code>Content</code> item
     */
    public Alias(String name, String newName) {
        m_Name = name;
        m_NewName = newName;
    }

    /**
     * Compare <code>Alias</code>es.
     */
    public boolean equals(Object anObject) {
        // Both the name and the new name must match, the same two fields hashCode uses.
        if (!(anObject instanceof Alias)) {
            return false;
        }
        Alias other = (Alias)anObject;

        if (!StringUtil.equal(m_Name, other.m_Name)) {
            return false;
        }

        return StringUtil.equal(m_NewName, other.m_NewName);
    }

    /**
     * Get a hash code for the <code>Alias</code>.
     */
    public int hashCode() {
        // A null name hashes as 0. Because of the XOR, ("a","b") and ("b","a") get the same hash
        // while not being equal. Any alias with equal name and new name hashes to 0.
        int h1 = (m_Name != null) ? m_Name.hashCode() : 0;
        int h2 = (m_NewName != null) ? m_NewName.hashCode() : 0;
        return h1 ^ h2;
    }

    /**
     * Get the name of a <code>Content</code> item.
     *
     * @return the name
     */
    public String getName() {
        return m_Name;
    }

    /**
     * Set the name of a <code>Content</code> item.
     *
     * @param name  the name
     */
    public void setName(String name) {
        m_Name = name;
    }

    /**
     * Get the new name of a <code>Content</code> item.
     *
     * @return the new name of a <code>Content</code> item
     */
    public String getNewName() {
        return m_NewName;
    }

    /**
     * Set the new name of a <code>Content</code> item.
     *
     * @param newName  the new name of a <code>Content</code> item
     */
    public void setNewName(String newName) {
        m_NewName = newName;
    }

    /**
     * The fields are immutable Strings, so this copies the same values as shallowCopy. The loaded
     * flag is not carried over.
     */
    public Alias deepCopy() {
        Alias copy = new Alias();
        copyInto(copy);
        return copy;
    }

    /**
     * The copy starts with the loaded flag unset.
     */
    protected void copyInto(Alias copy) {
        copy.m_Name = m_Name;
        copy.m_NewName = m_NewName;
    }

    /** The name of the <code>Content</code>. */
    protected String m_Name;
    /** An alias for the <code>Content</code>. */
    protected String m_NewName;

    /** Whether IBean.loaded() has been called on this instance. */
    protected boolean m_IsLoaded;
}

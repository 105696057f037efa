package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * An abstract action. This is intended to represent an action
 * that is performed when the user does something in a given view.
 */
public abstract class Action implements IBean {

    private static Logger m_Log = Logger.getLogger(Action.class);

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

    /**
     * Returns false for every method name.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }

    /**
     * {@inheritDoc}
     * @return <code>action</code>
     */
    public String getTagName() {
        return "action";
    }

    /**
     * {@inheritDoc}
     */
    public void loaded() {
        // The flag is set before the path is told, so it is already true when the path's loaded()
        // runs.
        m_IsLoaded = true;

        // Forward the loaded call.
        if (m_Path != null) {
            m_Path.loaded();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
        // Forward the dispose call.
        if (m_Path != null) {
            if (m_Path != null) {
                m_Path.dispose();
            }
            // Clearing the path after disposing it means a second dispose() call does nothing.
            m_Path = null;
        }
    }

    /**
     * Copy the attributes into the <code>Element</code>.
     *
     * @param out  the <code>Element</code> to copy to
     */
    public void copyAttrs(Element out) {
        if (m_Comment != null) {
            out.setAttribute("comment", m_Comment);
        }
        if (m_Enabled != null) {
            // Written as "Yes"/"No" to match ActionSAX, which reads only "Yes" as true. A null
            // value leaves the attribute out.
            out.setAttribute("enabled", m_Enabled ? "Yes" : "No");
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // Needs a public no-argument constructor on the concrete subclass. The path is not copied,
        // so the copy has none.
        Action copy = (Action)getClass().newInstance();
        copy.m_Comment = m_Comment;
        copy.m_Enabled = m_Enabled;
        return copy;
    }

    /**
     * Get a description of the action.
     *
     * @return a description
     */
    public abstract String getDescription();

    /**
     * Invoke an action.
     *
     * @param state  the <code>PerspectiveState</code>
     * @param event  the <code>ViewActionEvent</code>
     */
    public abstract void invoke(PerspectiveState state, ViewActionEvent event);

    public ActionPath getPath() {
        return m_Path;
    }

    public void setPath(ActionPath path) {
        m_Path = path;
    }

    /**
     * Get a comment for the <code>Action</code>.
     *
     * @return a comment
     */
    public String getComment() {
        return m_Comment;
    }

    /**
     * Change the comment for the <code>Action</code>.
     *
     * @param aString  the new comment
     */
    public void setComment(String aString) {
        m_Comment = aString;
    }

    /**
     * Get whether the action is enabled.
     *
     * @return a <code>Boolean</code>
     */
    public Boolean isEnabled() {
        return m_Enabled;
    }

    /**
     * Set whether the action is enabled.
     *
     * @param enabled  the <code>Boolean</code>
     */
    public void setEnabled(Boolean enabled) {
        m_Enabled = enabled;
    }

    public abstract Action deepCopy();

    /**
     * The path is deep-copied so that the copy and the original never share one ActionPath. A null
     * path leaves the copy's path null.
     */
    protected void copyInto(Action copy) {
        copy.m_Comment = m_Comment;
        copy.m_Enabled = m_Enabled;
        if (m_Path != null) {
            copy.m_Path = m_Path.deepCopy();
        }
    }

    /** Whether the <code>Action</code> is enabled. */
    protected Boolean m_Enabled = true;

    /** The path to the <code>Content</code>. */
    protected ActionPath m_Path;

    /** A comment describing the <code>Action</code>. */
    protected String m_Comment;

    /** Whether IBean.loaded() has been called on this instance. */
    protected boolean m_IsLoaded;
}

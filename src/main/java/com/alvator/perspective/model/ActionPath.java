package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * An action path. A path to some event of some content on some view.
 */
public class ActionPath implements IBean {

    private static Logger m_Log = Logger.getLogger(ActionPath.class);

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
     * {@inheritDoc}
     * @return <code>action-path</code>
     */
    public String getTagName() {
        return "action-path";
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
        if (m_View != null) {
            out.setAttribute("view", m_View);
        }
        if (m_Content != null) {
            out.setAttribute("content", m_Content);
        }
        if (m_Event != null) {
            out.setAttribute("event", m_Event);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        ActionPath copy = (ActionPath)getClass().newInstance();
        copy.m_View = m_View;
        copy.m_Content = m_Content;
        copy.m_Event = m_Event;
        return copy;
    }

    /**
     * Whether this path matches a given pattern of view, content and event.
     */
    public boolean matches(ActionPath other) {
        // Null or empty view, content or event on either side counts as a match, so blank fields
        // act as wildcards.
        if (!equals(m_View, other.m_View)) {
            return false;
        }
        if (!equals(m_Content, other.m_Content)) {
            return false;
        }
        // Events are first compared only up to the first ':'.
        if (!equals(firstPart(m_Event), firstPart(other.m_Event))) {
            return false;
        }

        // Only the other path's rest is a wildcard. With this event "click:row:3", other "click"
        // and "click:row:3" match, and "click:row" does not ("row" vs "row:3"). With this event
        // "click", other "click:row" does not match.
        String rest = rest(other.m_Event);
        if (StringUtil.isEmpty(rest)) {
            return true;
        }
        return rest.equals(rest(m_Event));
    }

    /** Get the first part of <i>x</i> from a "<i>x:y:z</i>" string. */
    private String firstPart(String s) {
        if (s == null) {
            return null;
        }

        // Splits at the first ':' only, so "x:y:z" gives "x".
        int idx = s.indexOf(":");
        if (idx >= 0) {
            return s.substring(0, idx);
        }
        return s;
    }

    /** Get the rest ("<i>y:z</i>") from a "<i>x:y:z</i>" string. */
    private String rest(String s) {
        if (s == null) {
            return null;
        }

        int idx = s.indexOf(":");
        if (idx >= 0) {
            // "x:y:z" gives "y:z", and "x:" gives "".
            return s.substring(idx + 1);
        }
        // With no ':' the result is null, not "".
        return null;
    }

    /**
     * This is an overload, not an override of Object.equals. Empty on either side returns true, so
     * it is not transitive: "a" matches "" and "" matches "b", but "a" does not match "b".
     */
    private boolean equals(String s1, String s2) {
        if (StringUtil.isEmpty(s1) || StringUtil.isEmpty(s2)) {
            return true;
        }
        return s1.equals(s2);
    }

    /**
     * Get a description of the view and content. This will be used when an
     * <code>ActionPath</code> must be displayed to a human.
     */
    public String toString() {
        // Null fields show as "null", e.g. "v/null/click".
        return m_View + "/" + m_Content + "/" + m_Event;
    }

    public String getView() {
        return m_View;
    }

    public void setView(String view) {
        m_View = view;
    }

    public String getContent() {
        return m_Content;
    }

    public void setContent(String content) {
        m_Content = content;
    }

    public String getEvent() {
        return m_Event;
    }

    public void setEvent(String event) {
        m_Event = event;
    }

    public ActionPath deepCopy() {
        ActionPath copy = new ActionPath();
        copyInto(copy);
        return copy;
    }

    /**
     * The loaded flag is not copied, so a copy starts unloaded.
     */
    protected void copyInto(ActionPath copy) {
        copy.m_View = m_View;
        copy.m_Content = m_Content;
        copy.m_Event = m_Event;
    }

    /** The name of the <code>View</code> where the <code>Content</code> is located. */
    protected String m_View;
    /** The name of the <code>Content</code> to which <code>Action</code>s are attached. */
    protected String m_Content;
    /** The name of the event on the <code>Content</code> that causes the <code>Action</code> to be performed. */
    protected String m_Event;

    /** Whether IBean.loaded() has been called on this instance. */
    protected boolean m_IsLoaded;
}

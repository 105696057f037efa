/*
 * Stores placement settings as a bean that can be written to a JDOM element and copied: three
 * optional strings for position, anchor and pivot, plus an integer angle. shallowCopy and deepCopy
 * copy the same four fields. shallowCopy creates the copy through getClass, so a subclass gets its
 * own type, while deepCopy always creates a Position. loaded only sets a flag, and the static
 * logging helpers share one log4j logger.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Position implements IBean {
    public static boolean isHidden(String methodName) {
        return false;
    }

    public Position() {
    }

    public String getTagName() {
        return "position";
    }

    public void loaded() {
        m_IsLoaded = true;
    }

    public void dispose() {
    }

    public void copyAttrs(Element out) {
        // Null strings are omitted, but the angle is always written, so an unset angle appears as
        // "0".
        if (m_Position != null)
            out.setAttribute("pos", m_Position);
        if (m_Anchor != null)
            out.setAttribute("anchor", m_Anchor);
        if (m_Pivot != null)
            out.setAttribute("pivot", m_Pivot);
        out.setAttribute("angle", Integer.toString(m_Angle));
    }

    public Object shallowCopy() throws InstantiationException,
            IllegalAccessException {
        // newInstance needs an accessible no-argument constructor; if it is missing, the declared
        // InstantiationException or IllegalAccessException is thrown.
        Position copy = (Position) getClass().newInstance();
        copy.m_Position = m_Position;
        copy.m_Anchor = m_Anchor;
        copy.m_Pivot = m_Pivot;
        copy.m_Angle = m_Angle;
        return copy;
    }

    public String getPosition() {
        return m_Position;
    }

    public void setPosition(String position) {
        m_Position = position;
    }

    public String getAnchor() {
        return m_Anchor;
    }

    public void setAnchor(String anchor) {
        m_Anchor = anchor;
    }

    public String getPivot() {
        return m_Pivot;
    }

    public void setPivot(String pivot) {
        m_Pivot = pivot;
    }

    public int getAngle() {
        return m_Angle;
    }

    public void setAngle(int angle) {
        m_Angle = angle;
    }

    public Position deepCopy() {
        Position copy = new Position();
        copyInto(copy);
        return copy;
    }

    /**
     * The fields are immutable strings or a primitive, so plain assignment leaves the copy
     * independent of this bean.
     */
    protected void copyInto(Position copy) {
        copy.m_Position = m_Position;
        copy.m_Anchor = m_Anchor;
        copy.m_Pivot = m_Pivot;
        copy.m_Angle = m_Angle;
    }

    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    private static Logger m_Log = Logger.getLogger(Position.class);

    /**
     * Set by loaded and not carried over by either copy method.
     */
    protected boolean m_IsLoaded;

    protected String m_Position;

    protected String m_Anchor;

    protected String m_Pivot;

    protected int m_Angle;
}

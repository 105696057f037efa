/*
 * Holds a named frame with an integer state and an optional rectangle, and is written under the
 * tag "frame". copyAttrs writes the name and state onto a JDOM element. shallowCopy and deepCopy
 * duplicate the bean in different ways: the shallow copy keeps the runtime class but drops the
 * rectangle, while the deep copy always yields a plain Frame with its own rectangle.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Frame implements IBean {
    private static Logger m_Log = Logger.getLogger(Frame.class);

    /**
     * Set to true by loaded(), and nothing in this class sets it back to false.
     */
    protected boolean            m_IsLoaded;
    protected java.awt.Rectangle m_Rectangle;
    protected String             m_Name;
    protected int                m_State;

    protected static void logError(String msg) {
        m_Log.error(msg);
    }
    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    /***************************************************************************
     *                           Application interface
     **************************************************************************/
    public String getTagName() {
        return "frame";
    }

    /**
     * Returns false for every method name.
     */
    public static boolean isHidden(final String methodName) {
        return false;
    }

    public void loaded() {
        m_IsLoaded = true;

        if (m_Rectangle != null) {
        }
    }

    public void dispose() {
        if (m_Rectangle != null) {
            m_Rectangle = null;
        }
    }

    /**
     * The name attribute is written only when non-null, while state is always written as a decimal
     * string, so 0 becomes "0".
     */
    public void copyAttrs(final Element out) {
        if (m_Name != null) {
            out.setAttribute("name", m_Name);
        }

        out.setAttribute("state", Integer.toString(m_State));
    }

    /**
     * The copy is made by reflection on the runtime class, so a subclass needs an accessible
     * no-argument constructor. Only the name and state are copied, and the rectangle stays null.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        Frame copy = (Frame) getClass().newInstance();

        copy.m_Name = m_Name;
        copy.m_State = m_State;
        return copy;
    }

    /**
     * Always builds a base Frame, even when called on a subclass. copyInto supplies the field
     * values.
     */
    public Frame deepCopy() {
        Frame copy = new Frame();

        copyInto(copy);
        return copy;
    }

    protected void copyInto(Frame copy) {
        copy.m_Name = m_Name;
        copy.m_State = m_State;
        // A new Rectangle is made from the four values, so changing the copy's rectangle does not
        // affect the original's.
        if (m_Rectangle != null) {
            copy.m_Rectangle = new java.awt.Rectangle(m_Rectangle.x, m_Rectangle.y,
                    m_Rectangle.width, m_Rectangle.height);
        }
    }

    public java.awt.Rectangle getRectangle() {
        return m_Rectangle;
    }
    public void setRectangle(java.awt.Rectangle rectangle) {
        m_Rectangle = rectangle;
    }

    public String getName() {
        return m_Name;
    }
    public void setName(String name) {
        m_Name = name;
    }

    public int getState() {
        return m_State;
    }
    public void setState(int state) {
        m_State=state;
    }
}

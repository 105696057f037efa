/*
 * A value bean for a day-of-month element that holds one int. copyAttrs writes it to a JDOM
 * element as decimal text, and both copy methods carry the int across. The logging helpers use
 * this class's log4j logger.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class DayOfMonth implements IBean {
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

    @Override
    public String getTagName() {
        return "day-of-month";
    }

    @Override
    public void loaded() {
        this.m_IsLoaded = true;
    }

    @Override
    public void dispose() {
    }

    public void copyAttrs(Element out) {
        // An int has no null case, so value is always written; an unset bean yields value="0".
        out.setAttribute("value", Integer.toString(this.m_Value));
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // shallowCopy creates the runtime class by reflection, while deepCopy below always creates
        // a plain DayOfMonth.
        DayOfMonth copy = (DayOfMonth) getClass().newInstance();
        copy.m_Value = this.m_Value;
        return copy;
    }

    public int getValue() {
        return this.m_Value;
    }

    public void setValue(int value) {
        this.m_Value = value;
    }

    public DayOfMonth deepCopy() {
        DayOfMonth copy = new DayOfMonth();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(DayOfMonth copy) {
        copy.m_Value = this.m_Value;
    }

    private static Logger m_Log = Logger.getLogger(DayOfMonth.class);

    /**
     * Set by loaded() and not carried over by either copy.
     */
    protected boolean m_IsLoaded;

    protected int m_Value;
}

/*
 * A value bean for a day-of-week element that holds the day as a string. setValue stores whatever
 * string it is given, null included, and nothing here compares it with the weekday constants.
 * copyAttrs writes the value only when it is non-null, and both copy methods carry the string
 * over.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class DayOfWeek implements IBean {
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
        return "day-of-week";
    }

    @Override
    public void loaded() {
        this.m_IsLoaded = true;
    }

    @Override
    public void dispose() {
    }

    public void copyAttrs(Element out) {
        if (this.m_Value != null) {
            out.setAttribute("value", this.m_Value);
        }
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // newInstance creates the runtime class, while deepCopy always creates a plain DayOfWeek.
        DayOfWeek copy = (DayOfWeek) getClass().newInstance();
        copy.m_Value = this.m_Value;
        return copy;
    }

    public String getValue() {
        return this.m_Value;
    }

    public void setValue(String value) {
        this.m_Value = value;
    }

    public DayOfWeek deepCopy() {
        DayOfWeek copy = new DayOfWeek();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(DayOfWeek copy) {
        copy.m_Value = this.m_Value;
    }

    private static Logger m_Log = Logger.getLogger(DayOfWeek.class);

    /**
     * Set by loaded() and not carried over by either copy.
     */
    protected boolean m_IsLoaded;

    /**
     * The constants are capitalized English names. DayOfWeekSAX stores the attribute text exactly
     * as read, so only an attribute spelled this way equals a constant.
     */
    public static final String MONDAY = "Monday";

    public static final String TUESDAY = "Tuesday";

    public static final String WEDNESDAY = "Wednesday";

    public static final String THURSDAY = "Thursday";

    public static final String FRIDAY = "Friday";

    public static final String SATURDAY = "Saturday";

    public static final String SUNDAY = "Sunday";

    protected String m_Value;
}

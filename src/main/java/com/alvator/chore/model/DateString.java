/*
 * A value bean for a date element that holds a date string, a yearly-repeat flag and an optional
 * remark. copyAttrs writes these to a JDOM element, and shallowCopy and deepCopy both copy the
 * three fields one at a time. The logging helpers write to this class's log4j logger.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class DateString implements IBean {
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
        return "date";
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
        // value and remark are written only when non-null, but repeated-every-year always appears,
        // so a default bean still yields repeated-every-year="No".
        out.setAttribute("repeated-every-year", this.m_RepeatedYearly ? "Yes" : "No");
        if (this.m_Remark != null) {
            out.setAttribute("remark", this.m_Remark);
        }
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // getClass().newInstance() creates the runtime class, so a subclass gets a copy of its own
        // type. It needs an accessible no-argument constructor, or it throws the declared
        // exceptions.
        DateString copy = (DateString) getClass().newInstance();
        copy.m_Value = this.m_Value;
        copy.m_RepeatedYearly = this.m_RepeatedYearly;
        copy.m_Remark = this.m_Remark;
        return copy;
    }

    public String getValue() {
        return this.m_Value;
    }

    public void setValue(String value) {
        this.m_Value = value;
    }

    public boolean isRepeatedYearly() {
        return this.m_RepeatedYearly;
    }

    public void setRepeatedYearly(boolean repeatedYearly) {
        this.m_RepeatedYearly = repeatedYearly;
    }

    public String getRemark() {
        return this.m_Remark;
    }

    public void setRemark(String remark) {
        this.m_Remark = remark;
    }

    /**
     * Unlike shallowCopy, this always builds a plain DateString. Sharing the String fields is
     * enough because strings are immutable.
     */
    public DateString deepCopy() {
        DateString copy = new DateString();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(DateString copy) {
        copy.m_Value = this.m_Value;
        copy.m_RepeatedYearly = this.m_RepeatedYearly;
        copy.m_Remark = this.m_Remark;
    }

    private static Logger m_Log = Logger.getLogger(DateString.class);

    /**
     * Set by loaded(); neither copy method carries it over, so copies start as not loaded.
     */
    protected boolean m_IsLoaded;

    protected String m_Value;

    /**
     * Defaults to false until set by a setter or by DateStringSAX.
     */
    protected boolean m_RepeatedYearly;

    protected String m_Remark;
}

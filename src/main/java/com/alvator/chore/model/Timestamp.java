/*
 * A calendar date and time held as six separate int fields, with a settable tag name so one type
 * can be written under different element names. It converts to and from java.util.Calendar using
 * Calendar's field numbering, writes every field as an attribute, and copies field by field.
 * Values are stored as given, with no range checks.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class Timestamp implements IBean
{
    private static Logger m_Log = Logger.getLogger(Timestamp.class);

    protected static void logError(String msg)
    {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t)
    {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg)
    {
        m_Log.info(msg);
    }

    // Name of document element.
    private String m_TagName;
    protected boolean m_IsLoaded;
    protected int m_Year;
    /**
     * Uses Calendar.MONTH numbering, which counts from 0, so January is 0 and December 11; both
     * the Date constructor and getDate rely on that.
     */
    protected int m_Month;
    protected int m_Day;
    /**
     * Hour of day on a 24-hour clock, matching Calendar.HOUR_OF_DAY.
     */
    protected int m_Hour;
    protected int m_Minute;
    protected int m_Second;

    public Timestamp()
    {
    }

    /**
     * Null until setTagName is called.
     */
    public String getTagName()
    {
        return (m_TagName);
    }

    public void setTagName(String tagName)
    {
        m_TagName = tagName;
    }

    // Not Persisted property
    public static boolean isHidden(String methodName)
    {
        return (false);
    }

    // Lifecycle
    public void loaded()
    {
        m_IsLoaded = true;
    }

    public void dispose()
    {
    }

    // Assisted Bean ServiceS
    public void copyAttrs(Element out)
    {
        // All six fields are always written, even when zero; month keeps its zero-based form, so
        // March appears as "2".
        out.setAttribute("year", (Integer.toString(m_Year)));
        out.setAttribute("month", (Integer.toString(m_Month)));
        out.setAttribute("day", (Integer.toString(m_Day)));
        out.setAttribute("hour", (Integer.toString(m_Hour)));
        out.setAttribute("minute", (Integer.toString(m_Minute)));
        out.setAttribute("second", (Integer.toString(m_Second)));
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        Timestamp copy;

        // newInstance creates the runtime class, so a subclass gets a copy of its own type with
        // the six fields set.
        copy = (Timestamp) getClass().newInstance();
        copy.m_Year = m_Year;
        copy.m_Month = m_Month;
        copy.m_Day = m_Day;
        copy.m_Hour = m_Hour;
        copy.m_Minute = m_Minute;
        copy.m_Second = m_Second;
        return copy;
    }

    /**
     * Hour, minute and second stay 0, so this names midnight at the start of the day.
     */
    public Timestamp(int year, int month, int day)
    {
        m_Year = year;
        m_Month = month;
        m_Day = day;
    }

    public Timestamp(int year, int month, int day, int hr, int min, int sec)
    {
        m_Year = year;
        m_Month = month;
        m_Day = day;
        m_Hour = hr;
        m_Minute = min;
        m_Second = sec;
    }

    public Timestamp(Date date)
    {
        // Fields are read in the default time zone used by Calendar.getInstance.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        m_Year = c.get(Calendar.YEAR);
        // Stored unchanged from Calendar, so a March date keeps month 2.
        m_Month = c.get(Calendar.MONTH);
        m_Day = c.get(Calendar.DAY_OF_MONTH);
        m_Hour = c.get(Calendar.HOUR_OF_DAY);
        m_Minute = c.get(Calendar.MINUTE);
        m_Second = c.get(Calendar.SECOND);
    }

    public Calendar getDate()
    {
        // The Calendar starts at the current time in the default time zone and each set overwrites
        // one field; lenient Calendar normalizes out-of-range values when read, so day 32 of month
        // 0 becomes February 1.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, m_Year);
        c.set(Calendar.MONTH, m_Month);
        c.set(Calendar.DAY_OF_MONTH, m_Day);
        c.set(Calendar.HOUR_OF_DAY, m_Hour);
        c.set(Calendar.MINUTE, m_Minute);
        c.set(Calendar.SECOND, m_Second);
        return c;
    }

    public int getYear()
    {
        return m_Year;
    }

    public void setYear(int year)
    {
        m_Year = year;
    }

    public int getMonth()
    {
        return m_Month;
    }

    public void setMonth(int month)
    {
        m_Month = month;
    }

    public int getDay()
    {
        return m_Day;
    }

    public void setDay(int day)
    {
        m_Day = day;
    }

    public int getHour()
    {
        return m_Hour;
    }

    public void setHour(int hour)
    {
        m_Hour = hour;
    }

    public int getMinute()
    {
        return m_Minute;
    }

    public void setMinute(int minute)
    {
        m_Minute = minute;
    }

    public int getSecond()
    {
        return m_Second;
    }

    public void setSecond(int second)
    {
        m_Second = second;
    }

    // Deep Copy ServiceS
    public Timestamp deepCopy()
    {
        Timestamp copy;

        // The six fields are all ints, so copying them by value gives the copy fully separate
        // data.
        copy = new Timestamp();
        copyInto(copy);
        return (copy);
    }

    protected void copyInto(Timestamp copy)
    {
        copy.m_Year = m_Year;
        copy.m_Month = m_Month;
        copy.m_Day = m_Day;
        copy.m_Hour = m_Hour;
        copy.m_Minute = m_Minute;
        copy.m_Second = m_Second;
    }
}

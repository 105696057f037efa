package com.alvator.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * A date/time format for the DateFormat styles (SHORT = 3, MEDIUM = 2, LONG = 1, FULL = 0) that
 * may be shared between threads: formatting and parsing are synchronised on the instance.
 */
public class FastDateFormat extends Format {

    private static final long serialVersionUID = 1L;

    private final DateFormat m_Format;

    private FastDateFormat(DateFormat df) {
        m_Format = df;
    }

    public static FastDateFormat getDateInstance(int style) {
        return getDateInstance(style, null);
    }

    public static FastDateFormat getDateInstance(int style, Locale locale) {
        return new FastDateFormat(DateFormat.getDateInstance(style, orDefault(locale)));
    }

    public static FastDateFormat getTimeInstance(int style) {
        return getTimeInstance(style, null);
    }

    public static FastDateFormat getTimeInstance(int style, Locale locale) {
        return new FastDateFormat(DateFormat.getTimeInstance(style, orDefault(locale)));
    }

    public static FastDateFormat getDateTimeInstance(int dateStyle, int timeStyle) {
        return getDateTimeInstance(dateStyle, timeStyle, null);
    }

    public static FastDateFormat getDateTimeInstance(int dateStyle, int timeStyle, Locale locale) {
        return new FastDateFormat(DateFormat.getDateTimeInstance(dateStyle, timeStyle, orDefault(locale)));
    }

    private static Locale orDefault(Locale locale) {
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Formats a Date, a Calendar or a Number (milliseconds since 1970).
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        synchronized (this) {
            if (obj instanceof java.util.Calendar) {
                obj = ((java.util.Calendar) obj).getTime();
            }
            return m_Format.format(obj, toAppendTo, pos);
        }
    }

    public Object parseObject(String source, ParsePosition pos) {
        synchronized (this) {
            return m_Format.parseObject(source, pos);
        }
    }
}

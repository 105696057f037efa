package com.alvator.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses times of day as written in schedules.
 */
public final class TimeStampParser {

    private static final String[] PATTERNS = { "HH:mm:ss", "HH:mm", "HH:mm:ss.SSS" };
    private static final int[] STYLES = { DateFormat.MEDIUM, DateFormat.SHORT, DateFormat.LONG, DateFormat.FULL };

    private TimeStampParser() {
    }

    /**
     * Parses a time of day such as "22:00", "06:30:15" or a time written in the locale's own
     * styles ("10:00 PM" for English). The whole text must be used. The result holds the time on
     * 1 January 1970 (default time zone).
     *
     * @param locale the locale for the locale styles; null means the default locale
     * @throws ParseException when the text matches none of the forms
     */
    public static Calendar parseTime(String text, Locale locale) throws ParseException {
        if (text == null) {
            throw new ParseException("No time given", 0);
        }
        String s = text.trim();
        Locale loc = locale != null ? locale : Locale.getDefault();
        for (String pattern : PATTERNS) {
            Date d = parse(new SimpleDateFormat(pattern, loc), s);
            if (d != null) {
                return toCalendar(d);
            }
        }
        for (int style : STYLES) {
            Date d = parse(DateFormat.getTimeInstance(style, loc), s);
            if (d != null) {
                return toCalendar(d);
            }
        }
        throw new ParseException("Unparseable time: \"" + text + "\"", 0);
    }

    private static Date parse(DateFormat df, String s) {
        df.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = df.parse(s, pos);
        return (d != null && pos.getIndex() == s.length()) ? d : null;
    }

    private static Calendar toCalendar(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }
}

/*
 * Holds shared date formats and parses interval strings such as "90 min" into milliseconds using a
 * unit table.
 */
package com.alvator.ers2.job;

import com.alvator.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtil
{
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    public static final String DEFAULT_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // SimpleDateFormat is not thread-safe, so each thread gets its own.
    public static final ThreadLocal<DateFormat> DEFAULT_DATE_FORMATTER =
            ThreadLocal.withInitial(() -> new SimpleDateFormat(DEFAULT_DATE_FORMAT));

    public static final ThreadLocal<DateFormat> DEFAULT_TIMESTAMP_FORMATTER =
            ThreadLocal.withInitial(() -> new SimpleDateFormat(DEFAULT_TIMESTAMP_FORMAT));

    /**
     * Matches a digit run, optional whitespace, then an optional case-sensitive unit; no sign or
     * decimal point is accepted. Because parseInterval uses matches(), the alternation backtracks,
     * so "10 min" matches "min" even though "m" is listed first.
     */
    private static final String INTERVAL_PATTERN = "([0-9]+)\\s*(ms|s|m|h|d|sec|" +
        "secs|second|seconds|min|mins|minute|minutes|hour|hours|day|days)?";

    /**
     * Every unit the pattern accepts has an entry here, so the lookup in parseInterval never
     * returns null.
     */
    private static final Map<String, Long> MULTIPLIERS = new HashMap<String, Long>();
    static
    {
        MULTIPLIERS.put("ms", 1L);
        MULTIPLIERS.put("s", 1000L);
        MULTIPLIERS.put("m", 60000L);
        MULTIPLIERS.put("h", 3600000L);
        MULTIPLIERS.put("d", 86400000L);

        // Allow longer versions as well
        MULTIPLIERS.put("sec", 1000L);
        MULTIPLIERS.put("secs", 1000L);
        MULTIPLIERS.put("second", 1000L);
        MULTIPLIERS.put("seconds", 1000L);
        MULTIPLIERS.put("min", 60000L);
        MULTIPLIERS.put("mins", 60000L);
        MULTIPLIERS.put("minute", 60000L);
        MULTIPLIERS.put("minutes", 60000L);
        MULTIPLIERS.put("hour", 3600000L);
        MULTIPLIERS.put("hours", 3600000L);
        MULTIPLIERS.put("day", 86400000L);
        MULTIPLIERS.put("days", 86400000L);
    }

    public static long parseInterval(String s)
    {
        Pattern pattern = Pattern.compile(INTERVAL_PATTERN);
        Matcher m = pattern.matcher(s.trim());
        if (m.matches())
        {
            long value = Long.parseLong(m.group(1));
            long multiplier = 1L;
            // With no unit the number is taken as milliseconds, so "250" gives 250, while "90 min"
            // gives 90 * 60000 = 5400000.
            if (StringUtil.notEmpty(m.group(2)))
            {
                multiplier = MULTIPLIERS.get(m.group(2)).longValue();
            }
            return value * multiplier;
        }
        else
        {
            // Input such as "1.5h", "-5s" or a blank string ends up here.
            throw new RuntimeException("Unable to parse interval=\""+s+"\"");
        }
    }
}

/*
 * Chooses a comparison by name and applies it as matches(test, value), where test is the observed
 * object and value is the configured operand. get wraps Equals and Matches in NotProcessor for the
 * negated forms. It returns null for any other name, including different capitalisation. The
 * string tests use String.valueOf(test). After and Before compare strings lexically; otherwise
 * they read test as a Long millisecond time and compare it with the instant calcTimeValue derives
 * from value.
 */
package com.alvator.ers2.job;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public abstract class WhenProcessor
{
    public static WhenProcessor get(String when)
    {
        if ("Equals".equals(when))
        {
            return new EqualsProcessor();
        }
        else if ("Not Equals".equals(when))
        {
            return new NotProcessor(new EqualsProcessor());
        }
        else if ("StartsWith".equals(when))
        {
            return new StartsWithProcessor();
        }
        else if ("EndsWith".equals(when))
        {
            return new EndsWithProcessor();
        }
        else if ("Matches".equals(when))
        {
            return new MatchesProcessor();
        }
        else if ("Not Matches".equals(when))
        {
            return new NotProcessor(new MatchesProcessor());
        }
        else if ("After".equals(when))
        {
            return new AfterProcessor();
        }
        else if ("Before".equals(when))
        {
            return new BeforeProcessor();
        }
        return null;
    }

    /**
     * A leading "+" or "-" makes value an offset from now: "+2h" gives now + 7200000, and "- 30
     * min" gives now - 1800000. Anything else is parsed as an absolute time in the default time
     * zone. A malformed offset throws a RuntimeException from parseInterval, which the callers'
     * ParseException handlers do not catch.
     */
    protected static long calcTimeValue(String value) throws ParseException
    {
        long ts;
        if (value.startsWith("+"))
        {
            String v = value.substring(1).trim();
            long offset = TimeUtil.parseInterval(v);
            long now = System.currentTimeMillis();
            ts = now+offset;
        }
        else if (value.startsWith("-"))
        {
            String v = value.substring(1).trim();
            long offset = TimeUtil.parseInterval(v);
            long now = System.currentTimeMillis();
            ts = now-offset;
        }
        else
        {
            Date d;
            try
            {
                // The timestamp format is tried first because the date-only format parses just a
                // leading prefix; it would accept a full timestamp and drop its time. If both
                // formats fail, the second ParseException propagates.
                d = TimeUtil.DEFAULT_TIMESTAMP_FORMATTER.get().parse(value);
            }
            catch (ParseException e)
            {                   
                d = TimeUtil.DEFAULT_DATE_FORMATTER.get().parse(value);                    
            }   
            ts = d.getTime();         
        }
        return ts;
    }

    public abstract boolean matches(Object test, String value);

    static final Logger m_Log = Logger.getLogger(WhenProcessor.class);

    static class EqualsProcessor extends WhenProcessor
    {
        public boolean matches(Object test, String value)
        {
            // A null test becomes "null", so it equals only that text.
            return String.valueOf(test).equals(value);
        }
    }

    static class StartsWithProcessor extends WhenProcessor
    {
        public boolean matches(Object test, String value)
        {
            return String.valueOf(test).startsWith(value);
        }
    }

    static class EndsWithProcessor extends WhenProcessor
    {
        public boolean matches(Object test, String value)
        {
            return String.valueOf(test).endsWith(value);
        }
    }

    static class MatchesProcessor extends WhenProcessor
    {
        public boolean matches(Object test, String value)
        {
            try
            {
                Pattern p = Pattern.compile(value);
                Matcher m = p.matcher(String.valueOf(test));
                // The whole string must match, so "a.*" matches "abc" but "b" does not.
                return m.matches();
            }
            catch (Throwable t)
            {
                m_Log.warn("Error processing match pattern: "+t);
                return false;
            }
        }
    }

    static class AfterProcessor extends WhenProcessor
    {
        public boolean matches(Object test, String value)
        {
            if (test instanceof String)
            {
                // Uses lexical order, so "b" is after "abc".
                return ((String)test).compareTo(value) > 0;
            }
            else
            {
                // Any test that is not a String must be a Long; other types fail the cast.
                long lastModified = ((Long)test).longValue();
                try
                {
                    long valueLong = calcTimeValue(value);                   
                    // The test is strictly later, so a time equal to the bound is neither after
                    // nor before it.
                    return lastModified > valueLong;
                }
                catch (ParseException ex)
                {
                    m_Log.warn("Can't parse value: "+value);
                    return false;
                }
            }
        }
    }

    static class BeforeProcessor extends WhenProcessor
    {
        public boolean matches(Object test, String value)
        {
            if (test instanceof String)
            {
                return ((String)test).compareTo(value) < 0;
            }
            else
            {
                long lastModified = ((Long)test).longValue();
                try
                {
                    long valueLong = calcTimeValue(value);                    
                    return lastModified < valueLong;
                }
                catch (ParseException ex)
                {
                    m_Log.warn("Can't parse value: "+value);
                    return false;
                }
            }
        }
    }

    static class NotProcessor extends WhenProcessor
    {
        public NotProcessor(WhenProcessor parent)
        {
            m_Parent = parent;
        }

        public boolean matches(Object test, String value)
        {
            return !m_Parent.matches(test, value);
        }

        private WhenProcessor m_Parent;
    }
}

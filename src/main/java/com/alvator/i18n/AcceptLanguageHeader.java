package com.alvator.i18n;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A parsed HTTP Accept-Language header (RFC 7231 section 5.3.5), e.g.
 * <code>da, en-GB;q=0.8, en;q=0.7</code>.
 */
public class AcceptLanguageHeader
{
    /**
     * Parses a header value. Several headers may be joined with commas. Empty text gives a header
     * with no languages.
     *
     * @throws ParseException if a language range or quality value is malformed
     */
    public static AcceptLanguageHeader parse(String header) throws ParseException
    {
        AcceptLanguageHeader ret = new AcceptLanguageHeader();
        if (header == null) {
            return ret;
        }
        int offset = 0;
        for (String part : header.split(",", -1)) {
            String item = part.trim();
            if (item.length() > 0) {
                ret.m_Ranges.add(parseRange(item, offset));
            }
            offset += part.length() + 1;
        }
        return ret;
    }

    /**
     * Returns the locales of the header, most preferred first. Ranges with quality 0 ("not
     * acceptable") and the wildcard "*" are left out; equal qualities keep the header order.
     */
    public List<Locale> getLocales()
    {
        List<Range> sorted = new ArrayList<Range>(m_Ranges);
        Collections.sort(sorted, new Comparator<Range>() {
            public int compare(Range a, Range b)
            {
                return Float.compare(b.quality, a.quality);
            }
        });
        List<Locale> ret = new ArrayList<Locale>();
        for (Range r : sorted) {
            if (r.quality > 0 && !r.tag.equals("*")) {
                ret.add(Locale.forLanguageTag(r.tag));
            }
        }
        return ret;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (Range r : m_Ranges) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(r.tag);
            if (r.quality < 1.0f) {
                sb.append(";q=").append(r.quality);
            }
        }
        return sb.toString();
    }

    private static Range parseRange(String item, int offset) throws ParseException
    {
        String[] params = item.split(";");
        String tag = params[0].trim();
        if (!isValidTag(tag)) {
            throw new ParseException("Bad language range \"" + tag + "\"", offset);
        }
        float q = 1.0f;
        for (int i = 1; i < params.length; i++) {
            String p = params[i].trim();
            int eq = p.indexOf('=');
            if (eq < 0) {
                throw new ParseException("Bad parameter \"" + p + "\"", offset);
            }
            String key = p.substring(0, eq).trim();
            String value = p.substring(eq + 1).trim();
            if (key.equalsIgnoreCase("q")) {
                try {
                    q = Float.parseFloat(value);
                } catch (NumberFormatException ex) {
                    throw new ParseException("Bad quality \"" + value + "\"", offset);
                }
                if (q < 0.0f || q > 1.0f) {
                    throw new ParseException("Quality out of range \"" + value + "\"", offset);
                }
            }
        }
        return new Range(tag, q);
    }

    /**
     * "*" or 1*8ALPHA *("-" 1*8alphanum).
     */
    private static boolean isValidTag(String tag)
    {
        if (tag.equals("*")) {
            return true;
        }
        String[] subtags = tag.split("-", -1);
        for (int i = 0; i < subtags.length; i++) {
            String s = subtags[i];
            if (s.length() < 1 || s.length() > 8) {
                return false;
            }
            for (int j = 0; j < s.length(); j++) {
                char c = s.charAt(j);
                boolean alpha = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
                boolean digit = c >= '0' && c <= '9';
                if (!(alpha || (i > 0 && digit))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static class Range
    {
        Range(String tag, float quality)
        {
            this.tag = tag;
            this.quality = quality;
        }

        final String tag;
        final float quality;
    }

    private final List<Range> m_Ranges = new ArrayList<Range>();
}

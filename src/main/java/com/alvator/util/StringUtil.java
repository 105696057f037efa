package com.alvator.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Small null-safe string helpers used throughout the code base.
 */
public final class StringUtil {

    /** Shared empty result, returned where callers expect "no strings". */
    public static final String[] EMPTY_ARRAY = new String[0];

    private StringUtil() {
    }

    /**
     * True when the string is null or has no characters. Whitespace counts as content.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Opposite of isEmpty: the string is non-null and has at least one character.
     */
    public static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Null-safe equality: two nulls are equal, a null never equals a non-null string.
     */
    public static boolean equal(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * Trims the string; null becomes the empty string.
     */
    public static String nullTrim(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Normalises line endings: "\r\n" and lone "\r" become "\n". Null gives the empty string.
     */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        if (s.indexOf('\r') < 0) {
            return s;
        }
        return s.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * Replaces every occurrence of find in s with replace, scanning left to right without
     * re-examining replaced text. A null or empty source, or an empty find string, returns s
     * unchanged; a null replacement is treated as empty.
     */
    public static String findAndReplace(String s, String find, String replace) {
        if (s == null || find == null || find.length() == 0) {
            return s;
        }
        int idx = s.indexOf(find);
        if (idx < 0) {
            return s;
        }
        if (replace == null) {
            replace = "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        int start = 0;
        while (idx >= 0) {
            sb.append(s, start, idx).append(replace);
            start = idx + find.length();
            idx = s.indexOf(find, start);
        }
        sb.append(s, start, s.length());
        return sb.toString();
    }

    /**
     * Replaces every occurrence of the character find in s with replace.
     */
    public static String findAndReplace(String s, char find, String replace) {
        return findAndReplace(s, String.valueOf(find), replace);
    }

    /**
     * Joins the items with the separator between them. Null items are written as empty text; a
     * null array gives the empty string.
     */
    public static String concat(Object[] items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (items[i] != null) {
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    public static String concat(Object[] items, char separator) {
        return concat(items, String.valueOf(separator));
    }

    /**
     * Joins the collection in iteration order with the separator between items.
     */
    public static String concat(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Iterator<?> it = items.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!first && separator != null) {
                sb.append(separator);
            }
            first = false;
            if (o != null) {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    public static String concat(Collection<?> items, char separator) {
        return concat(items, String.valueOf(separator));
    }

    /**
     * Splits s at every occurrence of the separator. Empty pieces are kept, so "/a//b" gives
     * "", "a", "", "b", "a/" gives "a", "" and "" gives one empty string. Null gives
     * EMPTY_ARRAY.
     */
    public static String[] arrayOfSubstrings(String s, char separator) {
        if (s == null) {
            return EMPTY_ARRAY;
        }
        List<String> list = new ArrayList<String>();
        int start = 0;
        int idx = s.indexOf(separator);
        while (idx >= 0) {
            list.add(s.substring(start, idx));
            start = idx + 1;
            idx = s.indexOf(separator, start);
        }
        list.add(s.substring(start));
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits a "key=value" line at the first '='. Both parts are trimmed. Without an '=' the
     * whole (trimmed) text is the key and the value is the empty string. Always returns two
     * elements; a null line gives two empty strings.
     */
    public static String[] keyAndValue(String line) {
        if (line == null) {
            return new String[] { "", "" };
        }
        int idx = line.indexOf('=');
        if (idx < 0) {
            return new String[] { line.trim(), "" };
        }
        return new String[] { line.substring(0, idx).trim(), line.substring(idx + 1).trim() };
    }
}

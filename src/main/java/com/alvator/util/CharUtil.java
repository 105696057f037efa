package com.alvator.util;

/**
 * Character helpers.
 */
public final class CharUtil {

    private CharUtil() {
    }

    /**
     * Replaces Java-style "\\uXXXX" escapes (four hex digits) with the characters they stand for,
     * e.g. "\\u00e9t\\u00e9" gives "été". Incomplete or invalid escapes are kept as written.
     * Null gives null.
     */
    public static String decodeSlashU(String s) {
        if (s == null || s.indexOf("\\u") < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'u') {
                int v = hex4(s, i + 2);
                if (v >= 0) {
                    sb.append((char) v);
                    i += 6;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /** The value of four hex digits at pos, or -1 when they are missing or invalid. */
    private static int hex4(String s, int pos) {
        if (pos + 4 > s.length()) {
            return -1;
        }
        int v = 0;
        for (int k = pos; k < pos + 4; k++) {
            int d = Character.digit(s.charAt(k), 16);
            if (d < 0) {
                return -1;
            }
            v = (v << 4) | d;
        }
        return v;
    }
}

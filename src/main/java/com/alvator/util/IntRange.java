package com.alvator.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of positive integers written as a page range, e.g. "1-3, 5, 8-" (pages 1 to 3, 5, and
 * 8 onwards). Parts are separated by commas; "-4" means 1 to 4 and "8-" has no upper end.
 * Whitespace is ignored.
 */
public class IntRange {

    private final List<int[]> m_Parts = new ArrayList<int[]>();

    /**
     * Parses the range text.
     *
     * @throws NumberFormatException when the text is empty, a number is invalid or below 1, or a
     *             part's start lies after its end
     */
    public IntRange(String range) throws NumberFormatException {
        if (range == null || range.trim().length() == 0) {
            throw new NumberFormatException("Empty range");
        }
        String[] parts = StringUtil.arrayOfSubstrings(range, ',');
        for (String part : parts) {
            String p = part.replaceAll("\\s", "");
            if (p.length() == 0) {
                throw new NumberFormatException("Empty part in range \"" + range + "\"");
            }
            int dash = p.indexOf('-');
            int from;
            int to;
            if (dash < 0) {
                from = parse(p);
                to = from;
            } else {
                String a = p.substring(0, dash);
                String b = p.substring(dash + 1);
                if (a.length() == 0 && b.length() == 0) {
                    throw new NumberFormatException("Invalid range part \"" + part + "\"");
                }
                from = a.length() == 0 ? 1 : parse(a);
                to = b.length() == 0 ? Integer.MAX_VALUE : parse(b);
            }
            if (from > to) {
                throw new NumberFormatException("Invalid range part \"" + part + "\"");
            }
            m_Parts.add(new int[] { from, to });
        }
    }

    private static int parse(String s) {
        int v = Integer.parseInt(s);
        if (v < 1) {
            throw new NumberFormatException("Range values start at 1: " + s);
        }
        return v;
    }

    /** True when i lies in one of the parts. */
    public boolean contains(int i) {
        for (int[] part : m_Parts) {
            if (i >= part[0] && i <= part[1]) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the linear-barcode library that the project used (not served by any registry here),
 * written from the project's calls: each strategy encodes text into the bar and space widths of its
 * symbology (in narrow-module units, starting with a bar), and JBarcodeBean paints them.
 */
package com.dragontechnology.barcode;

import java.util.ArrayList;
import java.util.List;

/** Collects element widths; patterns are strings of narrow (0) and wide (1) flags or digit widths. */
class WidthEncoder {
    private final List<Integer> widths = new ArrayList<Integer>();
    private final int wide;

    WidthEncoder(int wide) {
        this.wide = wide;
    }

    WidthEncoder flags(String pattern) {
        for (char c : pattern.toCharArray())
            widths.add(c == '1' ? wide : 1);
        return this;
    }

    WidthEncoder digits(String pattern) {
        for (char c : pattern.toCharArray())
            widths.add(c - '0');
        return this;
    }

    WidthEncoder add(int width) {
        widths.add(width);
        return this;
    }

    int[] toArray() {
        int[] r = new int[widths.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = widths.get(i);
        return r;
    }
}

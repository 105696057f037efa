package com.alvator.util;

/**
 * Turns nullable Boolean values into plain booleans.
 */
public final class BooleanUtil {

    private BooleanUtil() {
    }

    /**
     * True only for Boolean.TRUE; null counts as false.
     */
    public static boolean value(Boolean b) {
        return b != null && b.booleanValue();
    }
}

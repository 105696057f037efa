package com.alvator.util;

/**
 * Sorting of object arrays by a "less than" test.
 */
public final class SortUtil {

    /**
     * Defines the order: lessThan(a, b) is true when a must come before b.
     */
    public interface Comparator {
        boolean lessThan(Object o1, Object o2);
    }

    private SortUtil() {
    }

    /**
     * Sorts the array in place into ascending order of the comparator. The sort is stable:
     * elements that are not less than each other keep their relative order.
     */
    public static void sort(Object[] array, final Comparator cmp) {
        if (array == null || array.length < 2) {
            return;
        }
        java.util.Arrays.sort(array, new java.util.Comparator<Object>() {
            public int compare(Object a, Object b) {
                if (cmp.lessThan(a, b)) {
                    return -1;
                }
                if (cmp.lessThan(b, a)) {
                    return 1;
                }
                return 0;
            }
        });
    }
}

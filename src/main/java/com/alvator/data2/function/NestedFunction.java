package com.alvator.data2.function;

/**
 * Marks a ranged function whose range is the enclosing group rather than all the data.
 */
public interface NestedFunction extends RangedFunction {
}

package com.alvator.data2.function;

/**
 * A function whose result depends on a whole range of values, such as a percentage of the range
 * total. setRange is called with the range before the values of interest are passed to update.
 */
public interface RangedFunction extends Function {

	public void setRange(Object[] range);
}

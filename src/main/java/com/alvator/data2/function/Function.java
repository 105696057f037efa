package com.alvator.data2.function;

import com.alvator.data2.DataType;

/**
 * An aggregate over a series of values. Call reset, then update for each value, then getResult.
 * clone gives a fresh function of the same kind.
 */
public interface Function extends Cloneable {

	public Object clone();

	/** The untranslated name, such as "Sum". */
	public String getName();

	public void update(Object o);

	public void update(Object[] o);

	public Object getResult();

	/** The name of the result column for an input column, such as "Sum of Amount". */
	public String getResultName(String columnName);

	/** The type of the result for input of the given type. */
	public DataType getResultType(DataType in);

	public void reset();
}

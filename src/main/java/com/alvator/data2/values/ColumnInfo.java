package com.alvator.data2.values;

import com.alvator.data2.DataType;

import java.util.Map;

/**
 * Statistics about the values of one column.
 */
public interface ColumnInfo {

	public DataType getType();

	/** Number of records read. */
	public long getRecordCount();

	/** Number of records whose value is null. */
	public long getNullCount();

	/** How often each non-null value occurs, by its formatted text. */
	public Map<String, Long> getValues();

	/** The smallest non-null value, or null. */
	public Object getMin();

	/** The largest non-null value, or null. */
	public Object getMax();

	/** Length of the shortest text value (0 with none). */
	public int getMinLength();

	/** Length of the longest text value (0 with none). */
	public int getMaxLength();

	/** Mean of the numeric values; NaN with none. */
	public double getAverage();
}

package com.alvator.data2.iterator;

import java.util.Map;

/**
 * A data source whose records can be read with an iterator instead of being pushed.
 */
public interface IDataRecordIterable {

	/** An iterator over the records, with the given parameter values. */
	public IDataRecordIterator iterator(Map<String, String> parameters);
}

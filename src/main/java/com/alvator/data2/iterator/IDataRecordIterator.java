package com.alvator.data2.iterator;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;

import java.io.Closeable;

/**
 * Reads the records of a data source one at a time. Close it when done.
 */
public interface IDataRecordIterator extends Closeable {

	public boolean hasNext();

	/** The next record; throws if there is none or it cannot be read. */
	public DataRecord next() throws DataException;
}

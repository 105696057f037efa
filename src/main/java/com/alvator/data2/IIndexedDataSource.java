package com.alvator.data2;

/**
 * A data source that knows the position of the record being pushed.
 */
public interface IIndexedDataSource extends IDataSource {

	/** Zero based index of the record currently being pushed. */
	public int getCurrentIndex();
}

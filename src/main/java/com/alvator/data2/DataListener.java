package com.alvator.data2;

/**
 * Receives the data pushed by an IDataSource.
 */
public interface DataListener {

	public void startData(IDataSource src) throws DataException;

	public void startGroup(DataGroup group) throws DataException;

	/**
	 * @return false to ask the source to stop pushing records
	 */
	public boolean processRecord(DataRecord record) throws DataException;

	public void endGroup(DataGroup group) throws DataException;

	public void endData(IDataSource src) throws DataException;
}

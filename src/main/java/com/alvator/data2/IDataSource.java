package com.alvator.data2;

import com.alvator.arch.IAdaptable;

import java.util.List;

/**
 * A source of records. Data is delivered by pushing it to a DataListener.
 */
public interface IDataSource extends IAdaptable {

	/** Name of the data source. */
	public String getName();

	/** Descriptive text for the data source. */
	public String getDescription();

	/** Type of the data source, for example "JDBC" or "Text". */
	public String getType();

	/** Parameters the data source refers to (never null). */
	public List<Parameter> getParameters();

	/** Schema of the records this source pushes. */
	public DataSchema getSchema();

	/**
	 * Sends the data to the listener: startData, then records (optionally inside start/endGroup
	 * pairs), then endData.
	 */
	public void pushTo(PushContext cxt, DataListener dl) throws DataException;
}

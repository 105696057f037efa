package com.alvator.data2.datasource;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;

/**
 * A data source without columns or records, used where a data source is missing.
 */
public class NullDataSource extends AbstractDataSource {

	public NullDataSource() {
	}

	@Override
	public String getName() {
		return "Null";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getType() {
		return "Null";
	}

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	/** Sends startData and endData only. */
	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		dl.startData(this);
		dl.endData(this);
	}

	private final DataSchema m_Schema = new DataSchema();
}

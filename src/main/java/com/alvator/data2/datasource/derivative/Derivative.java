package com.alvator.data2.datasource.derivative;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaItem;

import java.util.List;

/**
 * Computes extra columns of a record from its other values.
 */
public interface Derivative {

	/** The columns the derivative adds. */
	public List<SchemaItem> getColumns();

	/** Adds the parameters the derivative refers to. */
	public void buildParameters(ArgumentMap map);

	/**
	 * Prepares for a push.
	 *
	 * @param schema the schema of the records, the derived columns included
	 */
	public void setSchema(PushContext cxt, DataSchema schema) throws DataException;

	/**
	 * Fills the derived columns of the record values.
	 *
	 * @param data the record's values, with the derived columns at their positions in the schema
	 */
	public void derive(Object[] data) throws DataException;
}

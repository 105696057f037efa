package com.alvator.data2.datasource.filter;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;

/**
 * A test on records. setSchema is called before each push with the schema of the records to come;
 * accept then says whether a record passes.
 */
public interface Filter {

	/** The field the filter tests. */
	public String getName();

	/** The kind of test, a When name such as "Equals". */
	public String getType();

	/** The test value as entered; it may hold "${...}" references. */
	public String getValue();

	/** Adds the parameters the test value refers to. */
	public void buildParameters(ArgumentMap map);

	/** Prepares the filter for records of the schema, resolving references against cxt. */
	public void setSchema(PushContext cxt, DataSchema schema) throws DataException;

	public boolean accept(DataRecord rec);
}

package com.alvator.data2.sql;

import com.alvator.data2.DataException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed query statement: the data source it reads and the parameter values of its WHERE part.
 * Executing it writes the result to a stream.
 */
public abstract class AbstractStatement {

	/**
	 * Runs the statement and writes the result.
	 *
	 * @param connParams settings of the connection, such as "max-rows"
	 */
	public abstract void execute(Map<String, String> connParams, OutputStream os)
		throws DataException, IOException;

	/** The name of the data source the statement reads. */
	public String datasource;

	/** Parameter values by name, in the order given. */
	public Map<String, String> params = new LinkedHashMap<String, String>();
}

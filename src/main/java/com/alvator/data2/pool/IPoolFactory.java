package com.alvator.data2.pool;

import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Creates the pooled data source that hands out a connection pool's connections.
 */
public interface IPoolFactory {

	/** A pooled data source for the pool's settings. */
	public DataSource createDataSource(ConnectionPool pool) throws SQLException;

	/** Closes the pooled connections of a data source made by createDataSource. */
	public void destroyDataSource(DataSource ds);
}

package com.alvator.data2.pool;

import java.beans.PropertyVetoException;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

import com.mchange.v2.c3p0.ComboPooledDataSource;

/**
 * The default pool factory. Its pools are c3p0 pooled data sources: connections are opened
 * through the JDBC driver, up to the pool's minimum size are kept open while idle and at most the
 * maximum size are open at a time; asking for more waits until one is returned.
 */
public class C3POPoolFactory implements IPoolFactory {

	public C3POPoolFactory() {
	}

	@Override
	public DataSource createDataSource(ConnectionPool pool) throws SQLException {
		ComboPooledDataSource ret = new ComboPooledDataSource(false);
		if (pool.getPoolName() != null) {
			ret.setDataSourceName(pool.getPoolName());
		}
		if (pool.getDriver() != null && pool.getDriver().length() > 0) {
			try {
				ret.setDriverClass(pool.getDriver());
			} catch (PropertyVetoException ex) {
				ret.close();
				throw new SQLException("JDBC driver not found: " + pool.getDriver(), ex);
			}
		}
		ret.setJdbcUrl(pool.getURL());
		// the driver properties go first: c3p0 keeps the user and password among them
		if (!pool.getJDBCProperties().isEmpty()) {
			ret.setProperties((java.util.Properties) pool.getJDBCProperties().clone());
		}
		if (pool.getUser() != null) {
			ret.setUser(pool.getUser());
		}
		if (pool.getPassword() != null) {
			ret.setPassword(pool.getPassword());
		}
		int max = Math.max(1, pool.getMaxSize());
		int min = Math.min(Math.max(0, pool.getMinSize()), max);
		ret.setMinPoolSize(min);
		ret.setInitialPoolSize(min);
		ret.setMaxPoolSize(max);
		// few connections are asked for at once; open them one at a time
		ret.setAcquireIncrement(1);
		// a failing database is reported at once rather than after many retries
		ret.setAcquireRetryAttempts(1);
		ret.setBreakAfterAcquireFailure(false);
		return ret;
	}

	@Override
	public void destroyDataSource(DataSource ds) {
		if (ds instanceof ComboPooledDataSource) {
			try {
				((ComboPooledDataSource) ds).close();
			} catch (RuntimeException ex) {
				log.warn("Can't close connection pool", ex);
			}
		}
	}

	private static final Logger log = Logger.getLogger(C3POPoolFactory.class);
}

package com.alvator.content.persist;

import com.alvator.content.service.Store;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Base of the data access objects of a content {@link Store}: holds the store (for connections and
 * named SQL scripts) and the quiet commit, rollback and close helpers they share.
 */
public abstract class AccessObject
{
	private static final Logger m_Log = Logger.getLogger(AccessObject.class);

	protected final Store m_Store;

	protected AccessObject(Store store)
	{
		m_Store = store;
	}

	/**
	 * Commits the connection unless it is in auto-commit mode. A null connection is ignored.
	 * 
	 * @throws SQLException if the commit fails; the caller decides whether to roll back
	 */
	public static void commit(Connection connection, Logger log) throws SQLException
	{
		if (connection == null)
			return;
		if (!connection.getAutoCommit())
		{
			connection.commit();
			if (log != null && log.isDebugEnabled())
				log.debug("Committed");
		}
	}

	/** Rolls the connection back; a failure is logged on log. A null connection is ignored. */
	public static void rollback(Connection connection, Logger log)
	{
		if (connection == null)
			return;
		try
		{
			if (!connection.getAutoCommit())
				connection.rollback();
		}
		catch (SQLException e)
		{
			(log != null ? log : m_Log).error("Rollback failed: " + e.getMessage(), e);
		}
	}

	/** Closes the connection, ignoring null and logging a failure. */
	public static void close(Connection connection)
	{
		if (connection == null)
			return;
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			m_Log.warn("Close connection failed: " + e.getMessage());
		}
	}

	/** Closes the statement, ignoring null and logging a failure. */
	public static void close(Statement statement)
	{
		if (statement == null)
			return;
		try
		{
			statement.close();
		}
		catch (SQLException e)
		{
			m_Log.warn("Close statement failed: " + e.getMessage());
		}
	}

	/** Closes the result set, ignoring null and logging a failure. */
	public static void close(ResultSet rs)
	{
		if (rs == null)
			return;
		try
		{
			rs.close();
		}
		catch (SQLException e)
		{
			m_Log.warn("Close result set failed: " + e.getMessage());
		}
	}
}

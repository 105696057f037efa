package com.alvator.ers2.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The ELIXIR system database
 */
@Deprecated
public class DBSystem extends DBManager {

	/**
	 * Connects to the "system" database with auto-commit on.
	 */
	public DBSystem() throws SQLException {
		this(true);
	}
	
	/**
	 * When autoCommit is false, changes wait for commit or rollback.
	 */
	public DBSystem(boolean autoCommit) throws SQLException {
		super("system", autoCommit);
	}
	
	/**
	 * Equivalent to {@link #query(String)}.
	 */
	public ResultSet systemQuery(String sql) throws SQLException {
		return query(sql);
	}

	/**
	 * Equivalent to {@link #update(String)}.
	 */
	public int systemUpdate(String sql) throws SQLException {
		return update(sql);
	}

	/**
	 * Equivalent to {@link #insert(String)}.
	 */
	public String systemInsert(String sql) throws SQLException {
		return insert(sql);
	}
	
}

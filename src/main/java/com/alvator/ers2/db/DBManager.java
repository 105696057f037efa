package com.alvator.ers2.db;

import com.alvator.arch.Elixir;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * <P>
 * Manages connections to a database. Only the embedded Apache Derby
 * database is supported.
 *
 */
public class DBManager {

	/**
	 * Creates a new DBManager for the specified database.
	 * 
	 * @param dbName The database name
	 * @throws SQLException if a database access error occurs
	 */
	public DBManager(String dbName) throws SQLException {
		this(dbName, true);
	}
	
	/**
	 * Creates a new DBManager for the specified database. If auto-commit is true, all SQL changes 
	 * made through this manager will be immediately committed to the database. Otherwise, changes 
	 * will be pending until the {@link #commit()} or {@link #rollback()} method is called.
	 * 
	 * @param dbName The database name
	 * @param autoCommit The auto-commit flag
	 * @throws SQLException if a database access error occurs
	 */
	public DBManager(String dbName, boolean autoCommit) throws SQLException {
		m_AutoCommit = autoCommit;
		try {
			m_Connection = DriverManager.getConnection(getDBURL(dbName));
			m_Connection.setAutoCommit(m_AutoCommit);
			m_Statement = m_Connection.createStatement();
		} catch (SQLException ex) {
			// Releases whatever was opened before rethrowing, so a failed constructor leaves no
			// open connection.
			if (m_Statement != null) m_Statement.close();
			if (m_Connection != null) m_Connection.close();
			throw ex;
		}
	}
	
	/**
	 * The caller owns the returned statement and must close it. It runs on this manager's
	 * connection and transaction.
	 */
	public PreparedStatement prepare(String sql) throws SQLException {
		return m_Connection.prepareStatement(sql);
	}
	
	public PreparedStatement prepare(String sql, int flags) throws SQLException {
		return m_Connection.prepareStatement(sql, flags);
	}
	
	/**
	 * Executes the given SQL statement, which returns a single ResultSet object.
	 * 
	 * @param sql an SQL statement to be sent to the database, typically a static SQL SELECT statement
	 * @return a ResultSet object that contains the data produced by the given query; never null
	 * @throws SQLException if a database access error occurs or the given SQL statement produces anything other than a single ResultSet object
	 */
	public ResultSet query(String sql) throws SQLException {
		m_Log.debug("execute query: " + sql);
		return m_Statement.executeQuery(sql);
	}

	/**
	 * Executes the given SQL statement, which may be an INSERT, UPDATE, or DELETE statement or an SQL statement that returns nothing, such as an SQL DDL statement.
	 * 
	 * @param sql an SQL Data Manipulation Language (DML) statement, such as INSERT, UPDATE or DELETE; or an SQL statement that returns nothing, such as a DDL statement.
	 * @return either (1) the row count for SQL Data Manipulation Language (DML) statements or (2) 0 for SQL statements that return nothing
	 * @throws SQLException if a database access error occurs or the given SQL statement produces a ResultSet object 
	 */
	public int update(String sql) throws SQLException {
		m_Log.debug("execute update: " + sql);
		return m_Statement.executeUpdate(sql);
	}
	
	/**
	 * Executes the given SQL statement, which may be an INSERT, UPDATE, or DELETE statement or an SQL statement that returns nothing, such as an SQL DDL statement, and returns the primary key value set by the insert.
	 * 
	 * @param sql an SQL Data Manipulation Language (DML) statement, such as INSERT, UPDATE or DELETE; or an SQL statement that returns nothing, such as a DDL statement.
	 * @return the primary key value set by the insert, or null if the key value was not set by this insert
	 * @throws SQLException if a database access error occurs or the given SQL statement produces a ResultSet object 
	 */
	public String insert(String sql) throws SQLException {
		m_Log.debug("execute insert: " + sql);
		// The first generated-key column is returned as a string, or null when the driver returns
		// no key row.
		m_Statement.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
		String ret = null;
		ResultSet rs = m_Statement.getGeneratedKeys();
		if (rs.next()) ret = rs.getString(1);
		rs.close();
		return ret;
	}
	
	/**
	 * Commits the current local transaction.
	 * 
	 * <P>
	 * This method should be used only when auto-commit is disabled.
	 * 
	 * @throws SQLException if a database access error occurs
	 */
	public void commit() throws SQLException {
		// With auto-commit on, each statement is already committed, so commit and rollback do
		// nothing.
		if (!m_AutoCommit) m_Connection.commit();
	}
	
	/**
	 * Rolls back the current local transaction.
	 * 
	 * @throws SQLException if a database access error occurs
	 */
	public void rollback() throws SQLException {
		if (!m_AutoCommit) m_Connection.rollback();
	}
	
	/**
	 * Closes this manager and the database connection.
	 * @throws SQLException if a database access error occurs
	 */
	public void close() throws SQLException {
		try {
			// The connection is closed even if closing the statement throws.
			m_Statement.close();
		} 
		finally {
			m_Connection.close();
		}
	}
	
	/**
	 * Backs up this db to a directory, then closes this manager.
	 * @param dir the backup directory
	 * @throws SQLException if a database access error occurs
	 */
	public void backup(File dir) throws SQLException {
		// Backslashes become slashes. A path with a colon after its first character, such as
		// C:/data/bk, becomes file:/C:/data/bk.
		String path = dir.getAbsolutePath().replace('\\', '/');
		if (path.indexOf(':') > 0) path = "file:/" + path;
		m_Log.debug("Backup path: " + path);
		try {
			// Single quotes are doubled so the path stays one SQL string literal, e.g. it's
			// becomes it''s.
			update("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE('" + path.replace("'", "''") + "')");
		} 
		finally {
			// The manager is always closed, even on failure, and cannot be used after backup.
			close();
		}
	}
	
	/**
	 * Example: name "system" under a database directory /opt/db gives jdbc:derby:/opt/db/system.
	 * Windows separators are turned into slashes.
	 */
	public static String getDBURL(String dbName) {
		File f = new File(Elixir.getDbDir(), dbName);
		String ret = URL_PREFIX + f.getAbsolutePath();
		ret = ret.replace('\\', '/');
		return ret;
	}
	public static final String URL_PREFIX = "jdbc:derby:";

	private Connection m_Connection;
	private Statement m_Statement;
	private boolean m_AutoCommit;
	
	private static final Logger m_Log = Logger.getLogger(DBManager.class);
	
}

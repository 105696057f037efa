package com.alvator.ers2.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Derby implements DerbyMBean  {
	
	/**
	 * Loading the embedded driver through the context class loader lets DriverManager open
	 * jdbc:derby URLs.
	 */
	public Derby() throws ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		Class.forName("org.apache.derby.jdbc.EmbeddedDriver", true, cl);
	}
	
	public void backupTo(String dirName) throws SQLException {
		File dir = new File(dirName);
		// The result of mkdirs is ignored, so a directory that cannot be created only shows up as
		// a backup failure.
		dir.mkdirs();
		backup(dir);
	}
	
	public void restoreFrom(String dirName) throws SQLException {
		File dir = new File(dirName);
		restore(dir);
	}
	
	public static void restore(File dir) throws SQLException {
		// restoreFrom takes a file path (not a URL). A trailing separator is needed because the
		// database name is appended directly, e.g. .../backup/system.
		String path = dir.getAbsolutePath();
		if (!path.endsWith(File.separator)) path += File.separator;
		restoreDB(path, "system");		
		restoreDB(path, "quartz");		
		restoreDB(path, "dbfs");		
	}
	
	private static void restoreDB(String path, String dbName) throws SQLException {
		Connection c = null;
		// Derby restores only a database that is not booted, so the running one is shut down first.
		try {
			DriverManager.getConnection(DBManager.getDBURL(dbName) + ";shutdown=true");
		}
		catch (SQLException shutDown) {
			// Derby reports a shut down database with an exception.
		}
		try {
			// Opening with restoreFrom replaces the database from the backup copy. The connection
			// is wanted only for that effect and is closed at once.
			c = DriverManager.getConnection(DBManager.getDBURL(dbName) + ";restoreFrom=" + path + dbName);
		}
		finally {
			if (c != null) c.close();
		}
	}
	
	public static void backup(File dir) throws SQLException {
		// Databases are backed up one after another. The first failure stops the rest.
		new DBManager("system").backup(dir);
		new DBManager("quartz").backup(dir);
		new DBManager("dbfs").backup(dir);
	}
	
}

/*
 * Declares the backup and restore operations, each given a directory name.
 */
package com.alvator.ers2.db;

import java.sql.SQLException;

public interface DerbyMBean {
	
	public void backupTo(String dirName) throws SQLException;
	
	public void restoreFrom(String dirName) throws SQLException;
	
}

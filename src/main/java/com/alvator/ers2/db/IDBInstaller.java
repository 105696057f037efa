package com.alvator.ers2.db;

import com.alvator.arch.VersionInfo;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Lifecycle of one installable database: check that it exists, install the baseline, read the
 * installed version, upgrade it and delete it. Implementations may throw for steps their database
 * does not support.
 */
public interface IDBInstaller {

	/**
	 * @return the name of the database
	 */
	public String getName();

	/**
	 * @return true if the database exists
	 */
	public boolean doesDBExist();

	/**
	 * Installs the baseline version of the database.
	 * @throws SQLException if a database error occurs
	 * @throws IOException if an I/O error occurs
	 */
	public void installBaselineVersion() throws SQLException, IOException;

	/**
	 * @return The current installed version of the database
	 * @throws SQLException if a database error occurs
	 */
	public VersionInfo getCurrentDBVersion() throws SQLException;

	/**
	 * Upgrades the current installed version of a database from a previous to the current version.
	 * @throws SQLException if a database error occurs
	 * @throws IOException if an I/O error occurs
	 */
	public void upgrade() throws SQLException, IOException;

	/**
	 * Deletes the database.
	 * @throws IOException if the database could not be deleted.
	 */
	public void delete() throws IOException;

}

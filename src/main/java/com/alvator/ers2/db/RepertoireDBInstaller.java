/*
 * Holds one installer per database, keyed by the installer's own name, and fans install, version
 * and upgrade requests out to them. Bulk methods walk a HashMap, so databases are handled in no
 * fixed order, and the first exception stops the loop. Single-database methods look the installer
 * up by name and reject unknown names.
 */
package com.alvator.ers2.db;

import com.alvator.arch.VersionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Foundational facade that implements installation and upgrade support for the 3 main databases, DBFS, System, and Quartz.
 */

public final class RepertoireDBInstaller
{
	////////////////////////////////////////////////////////////////
	//
	// PUBLIC METHODS
	//
	////////////////////////////////////////////////////////////////

	public RepertoireDBInstaller(File dbRootDir, File sqlRootDir) throws IllegalArgumentException, FileNotFoundException
	{
		// Checked here because the installer constructors build child File paths from these roots.
		if (dbRootDir == null || sqlRootDir == null) {
			throw new IllegalArgumentException("Null parameters are not allowed.");
		}

		// Any installer constructor may throw FileNotFoundException, for example when its baseline
		// script is missing, and then no facade is built.
		IDBInstaller systemDBInstaller = new SystemDBInstaller(dbRootDir, sqlRootDir);
		// Keyed by getName(), so two installers reporting the same name would leave only the last
		// in the map.
		m_DbInstallers.put(systemDBInstaller.getName(), systemDBInstaller);

		IDBInstaller dbfsInstaller = new DBFSInstaller(dbRootDir, sqlRootDir);
		m_DbInstallers.put(dbfsInstaller.getName(), dbfsInstaller);

		IDBInstaller quartzDBInstaller = new QuartzDBInstaller(dbRootDir, sqlRootDir);
		m_DbInstallers.put(quartzDBInstaller.getName(), quartzDBInstaller);
	}

	////////////////////////////////////////////////////////////////

	public void installBaselineVersion() throws IllegalStateException, SQLException, IOException
	{
		// An installer that throws, such as a SimpleDBInstaller whose database already exists,
		// ends the loop and leaves the remaining databases uninstalled.
		for (String dbName : m_DbInstallers.keySet()) {
			m_DbInstallers.get(dbName).installBaselineVersion();
		}
	}

	////////////////////////////////////////////////////////////////

	public void installBaselineVersion(String dbName) throws IllegalArgumentException, IllegalStateException, SQLException, IOException
	{
		// Names are matched exactly against installer names such as "system" and "quartz".
		IDBInstaller installer = m_DbInstallers.get(dbName);

		if (installer == null) {
			throw new IllegalArgumentException("Installer not found for database '" + dbName + "'.");
		}

		installer.installBaselineVersion();
	}

	////////////////////////////////////////////////////////////////

	public Map<String, VersionInfo> getCurrentDBVersions() throws SQLException
	{
		Map<String, VersionInfo> result = new HashMap<String, VersionInfo>();

		for (String dbName : m_DbInstallers.keySet()) {
			// A database that does not exist maps to null for installers that return null in that
			// case.
			result.put(dbName, m_DbInstallers.get(dbName).getCurrentDBVersion());
		}

		return result;
	}

	////////////////////////////////////////////////////////////////

	public void upgrade() throws IllegalStateException, SQLException, IOException
	{
		// A failing upgrade leaves databases later in iteration order un-upgraded.
		for (String dbName : m_DbInstallers.keySet()) {
			m_DbInstallers.get(dbName).upgrade();
		}
	}

	////////////////////////////////////////////////////////////////

	public void upgrade(String dbName) throws SQLException, IOException
	{
		IDBInstaller installer = m_DbInstallers.get(dbName);

		if (installer == null) {
			throw new IllegalArgumentException("Installer not found for database '" + dbName + "'.");
		}

		installer.upgrade();
	}

	////////////////////////////////////////////////////////////////

	public Set<String> findMissingDBs()
	{
		Set<String> missing = new HashSet<String>();

		for (String dbName : m_DbInstallers.keySet()) {
			if (!m_DbInstallers.get(dbName).doesDBExist()) {
				missing.add(dbName);
			}
		}

		return missing;
	}

	////////////////////////////////////////////////////////////////

	public Set<String> installMissingDBs() throws SQLException, IOException
	{
		// Installs only the absent databases and returns their names, or an empty set when all
		// exist.
		Set<String> missingDBs = findMissingDBs();

		for (String dbName : missingDBs) {
			m_DbInstallers.get(dbName).installBaselineVersion();
		}

		return missingDBs;
	}

	////////////////////////////////////////////////////////////////
	//
	// PRIVATE MEMBERS
	//
	////////////////////////////////////////////////////////////////

	private Map<String, IDBInstaller> m_DbInstallers = new HashMap<String, IDBInstaller>();
}

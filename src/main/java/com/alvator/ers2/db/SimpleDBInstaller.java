package com.alvator.ers2.db;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.sql.SQLRunner;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Base for installers that create a database by running one DDL script into dbDir. A non-empty
 * dbDir counts as an existing database.
 */
public abstract class SimpleDBInstaller implements IDBInstaller
{
	////////////////////////////////////////////////////////////////
	//
	// PUBLIC METHODS
	//
	////////////////////////////////////////////////////////////////

	/**
	 * Create a new DB installer for the database <code>dbDir</code>.
	 *
	 * @param dbName - The name of the database.
	 * @param dbDir - The folder of the database.
	 * @param ddlScript - The DDL script that creates the basic database.
	 *
	 * @throws FileNotFoundException - if <code>ddlScript</code> does not exist.
	 */
	public SimpleDBInstaller(String dbName, File dbDir, File ddlScript) throws FileNotFoundException, IllegalArgumentException
	{
		if (StringUtil.isEmpty(dbName)) {
			throw new IllegalArgumentException("Null parameters are not allowed.");
		}

		if (dbDir == null || ddlScript == null) {
			throw new IllegalArgumentException("Null parameters are not allowed.");
		}

		// Checked at construction so that a missing script fails early, not at install time.
		if (!ddlScript.exists()) {
			throw new FileNotFoundException("Missing SQL script: " + ddlScript.getAbsolutePath());
		}

		m_DBName = dbName;
		m_DDLScript = ddlScript;
		m_DBDir = dbDir;
	}

	////////////////////////////////////////////////////////////////

	@Override
	public boolean doesDBExist()
	{
		// A folder that exists but is empty counts as no database. If listFiles returns null, the
		// folder also counts as empty.
		boolean dirExist = (m_DBDir.exists() && m_DBDir.isDirectory());
		boolean notEmpty = false;

		if (dirExist) {
			File[] dirChildren = m_DBDir.listFiles();
			notEmpty =  (dirChildren != null && dirChildren.length > 0);
		}

		return dirExist && notEmpty;
	}

	////////////////////////////////////////////////////////////////

	@Override
	public String getName()
	{
		return m_DBName;
	}

	////////////////////////////////////////////////////////////////

	/**
	 * Install baseline database version.
	 *
	 * @throws IllegalStateException if the database already exists.
	 */
	@Override
	public void installBaselineVersion() throws SQLException, IOException
	{
		if (doesDBExist()) {
			throw new IllegalStateException("Database '" + m_DBDir.getAbsolutePath() + "' already exists.");
		}

		// Reached only when doesDBExist is false, so any leftover folder is removed before initDB
		// runs.
		removeEmptyDBFolder();
		initDB(m_DBDir, m_DDLScript);
	}

	////////////////////////////////////////////////////////////////

	/**
	 * Remove the database folder only if empty.
	 *
	 * @throws IOException if the folder is empty but cannot be deleted.
	 */
	private void removeEmptyDBFolder() throws IOException
	{
		if (m_DBDir.exists()) {
			if (!m_DBDir.delete()) {
				throw new IOException("Database folder '" + m_DBDir.getAbsolutePath() + "' is empty but cannot be deleted.");
			}
		}
	}

	////////////////////////////////////////////////////////////////

	/**
	 * Template method on what an upgrade should do.
	 */
	@Override
	public void upgrade() throws SQLException, IOException
	{
		// Subclasses call this first, so their version reads and scripts always run against an
		// existing database.
		if (!doesDBExist()) {
			throw new IllegalStateException("Database '" + m_DBDir.getAbsolutePath() + "' does not exist.");
		}
	}

	////////////////////////////////////////////////////////////////

	/**
	 * Delete the database folder and the entire sub-tree.<br>
	 *
	 * It's implementor's responsibility to validate the database folder is ready for deletion.
	 *
	 * @throws IOException if not all files under the dir are deleted.
	 */
	@Override
	public void delete() throws IOException
	{
		boolean result = FileUtil.deleteDir(m_DBDir);

		if (!result) {
			throw new IOException("Cannot delete all files under folder '" + m_DBDir.getAbsolutePath() + "'.");
		}
	}

	////////////////////////////////////////////////////////////////

	protected void initDB(File dbDir, File sqlFile) throws SQLException, IOException
	{
		m_Log.warn("DB '" + dbDir.getName() + "' not found, creating at: " + dbDir.getAbsolutePath());

		// The callback supplies values for the script's named placeholders.
		SQLRunner.execute(dbDir, sqlFile, new Callback());
	}

	////////////////////////////////////////////////////////////////
	//
	// INNER CLASSES
	//
	////////////////////////////////////////////////////////////////

	protected static class Callback implements ArgumentMap.ICallback
	{
		@Override
		public String getValue(String name,String type)
		{
			// "elixir.samples" resolves to the absolute path of the samples folder under the home
			// directory.
			if (name.equals("elixir.samples")) {
				File home = Elixir.getHomeDir();
				File samples = new File(home,"samples");
				return samples.getAbsolutePath();
			}
			else if (name.startsWith("encrypt(")) {
				// Eight characters drop the "encrypt(" prefix and the trailing ")" is removed, so
				// "encrypt(abc)" hashes "abc".
				String buff = name.substring(8);

				if (buff.endsWith(")")) {
					buff = buff.substring(0,buff.length()-1);
				}

				return UserManagementUtil.encryptMD5(buff).value;
			}

			// Any other name falls back to the system property of that name, which is null when
			// unset.
			return System.getProperty(name);
		}
	}

	////////////////////////////////////////////////////////////////
	//
	// PROTECTED MEMBERS
	//
	////////////////////////////////////////////////////////////////

	protected File m_DDLScript;						// Baseline version DDL script
	protected File m_DBDir;							// Database folder

	////////////////////////////////////////////////////////////////
	//
	// PRIVATE MEMBERS
	//
	////////////////////////////////////////////////////////////////

	private static Logger m_Log = Logger.getLogger(SimpleDBInstaller.class);
	private String m_DBName;						// Database name
}

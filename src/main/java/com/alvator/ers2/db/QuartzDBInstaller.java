/*
 * Upgrades the embedded Quartz scheduler database, whose 1.6.0 to 1.6.1 step needs
 * per-installation foreign key names. The base class handles existence checks and baseline
 * creation, while upgrade reads the stored version and then runs the 1.6.1 script. Before running
 * it, the script's placeholders are swapped for key names read from Derby's system catalog. The
 * rewritten text is written over the script file for the run, and the original text is written
 * back afterwards.
 */
package com.alvator.ers2.db;

import com.alvator.arch.VersionInfo;
import com.alvator.sql.SQLRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import org.apache.log4j.Logger;

public class QuartzDBInstaller extends SimpleDBInstaller
{
	////////////////////////////////////////////////////////////////
	//
	// CONSTANTS
	//
	////////////////////////////////////////////////////////////////

	public static final int BASELINE_MAJOR = 1;
	public static final int BASELINE_MINOR = 6;
	public static final int BASELINE_PATCH = 0;

	////////////////////////////////////////////////////////////////
	//
	// MEMBERS
	//
	////////////////////////////////////////////////////////////////

	private File m_SqlDir;

	////////////////////////////////////////////////////////////////
	//
	// PUBLIC METHODS
	//
	////////////////////////////////////////////////////////////////

	public QuartzDBInstaller(File dbRootDir, File sqlRootDir) throws FileNotFoundException, IllegalArgumentException
	{
		// Resolves to dbRootDir/quartz and sqlRootDir/quartz.sql, and the superclass throws
		// FileNotFoundException if quartz.sql is absent.
		super(NAME, new File(dbRootDir, NAME), new File(sqlRootDir, BASELINE_DDL));
		// Kept because the superclass receives only the baseline DDL file, and upgrade scripts are
		// found relative to this SQL root.
		m_SqlDir = sqlRootDir;
	}

	@Override
	public VersionInfo getCurrentDBVersion() throws SQLException
	{
		// Null means the database folder is missing or empty, as judged by doesDBExist.
		if (!doesDBExist()) return null;

		// Descending id puts the newest version row first, and the count passed below matches the
		// three selected columns.
		String query = "SELECT major,minor,patch FROM elixir_version ORDER BY id DESC";
		return SQLRunner.getVersion(m_DBDir, query, 3);
	}

	@Override
	public void upgrade() throws SQLException, IOException
	{
		m_Log.debug("Upgrade Quartz database");
		// Throws IllegalStateException when the database does not exist, so the version read below
		// does not take the null branch of getCurrentDBVersion.
		super.upgrade();

		// check version
		VersionInfo version = getCurrentDBVersion();
		m_Log.debug("Quartz DB version " + version);

		// elixir 1.6.1
		if (version.patch < 1) {
			// A patch level of 0 (stored 1.6.0) is the only case that runs the 1.6.1 script.
			m_Log.debug("Upgrading from 1.6.0");

			// A missing script fails here, before any file is read or rewritten.
			File upgradeScript = new File(m_SqlDir, UPGRADE_160_TO_161);
			if (!upgradeScript.exists()) {
				throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
			}
			
			/*
			 * Foreign key names differ between installations, so the placeholders in the upgrade
			 * script are replaced with the actual key names before running it. The original script
			 * is restored afterwards.
			 */
			String originalContent = loadScript(upgradeScript);
			// Substitution is done in memory first, so a key that can't be found raises
			// SQLException before the script file is touched.
			String scriptWithCorrectFKNames = updateForeignKeyNames(originalContent);
			// A SQLException from the script is logged and rethrown. IOException still
			// propagates.
			try {
				// SQLRunner.execute takes a File, so the substituted text has to be on disk under
				// the script's own name.
				writeScript(upgradeScript, scriptWithCorrectFKNames);
				SQLRunner.execute(m_DBDir, upgradeScript, new Callback());
			}
			catch (SQLException ex) {
				m_Log.error("Error running script: " + ex);
				throw ex;
			} 
			finally {
				// Runs whether or not the script succeeded, so the placeholders are still in the
				// file for the next installation.
				writeScript(upgradeScript, originalContent);
			}
		}
		
		if (version.minor < 2) {
		}
	}

	////////////////////////////////////////////////////////////////

	private String updateForeignKeyNames(String fileString) throws SQLException, IOException
	{
		// Each table triggers its own catalog lookup with a fresh connection, and a table with no
		// foreign key aborts the whole rewrite.
		String[] quartzTables = {
				"ELIXIR_TRIGGERS",     
				"ELIXIR_SIMPLE_TRIGGERS",
				"ELIXIR_BLOB_TRIGGERS",
				"ELIXIR_JOB_LISTENERS",
				"ELIXIR_CRON_TRIGGERS",
				"ELIXIR_TRIGGER_LISTENERS",
		};

		String tempString = fileString;
		for (String table : quartzTables) {
			String fkName = getForeignKeyName(m_DBDir, table);
			// For example "ELIXIR_TRIGGERS" gives "@elixir_triggers_fk@"; Locale.ENGLISH keeps the
			// lowercase 'I' mapping stable under locales such as Turkish.
			String placeHolder = "@" + table.toLowerCase(Locale.ENGLISH) + "_fk@";
			tempString = tempString.replaceAll(placeHolder, fkName);
		}

		return tempString;
	}

	////////////////////////////////////////////////////////////////

	private String loadScript(File upgradeScript) throws FileNotFoundException, IOException
	{
		// Sizes the buffer from the file length so the whole script is taken in one array.
		int fileSize = (int)upgradeScript.length();
		byte[] fileContent = new byte[fileSize];
		FileInputStream input = null;

		try {
			input = new FileInputStream(upgradeScript);
			input.read(fileContent);
		}
		finally {
			if (input != null) input.close();
		}

		// Decodes with the platform default charset, the same one getBytes uses in writeScript, so
		// restoring the original text round-trips.
		return new String(fileContent);
	}

	////////////////////////////////////////////////////////////////

	private void writeScript(File upgradeScript, String fileString) throws FileNotFoundException, IOException
	{
		FileOutputStream output = null;

		try {
			output = new FileOutputStream(upgradeScript);
			output.write(fileString.getBytes());
		}
		finally {
			if (output != null) output.close();
		}
	}

	////////////////////////////////////////////////////////////////

	private static String getForeignKeyName(File db, String tableName) throws SQLException
	{
		String path = db.getAbsolutePath();

		// On Windows, for example, C:\db\quartz becomes jdbc:derby:C:/db/quartz.
		if ('\\' == File.separatorChar) {
			path = path.replace('\\', '/');
		}

		String url = "jdbc:derby:" + path;
		m_Log.debug("url=" + url);

		Connection c = null;
		Statement s = null;

		// Derby marks foreign key constraints with type 'F', and the table name must match the
		// catalog's stored uppercase form.
		String sql = "select constraintname from sys.sysconstraints as c, sys.systables as t where c.type='F' and c.tableid=t.tableid and t.tablename= '" + tableName + "'";

		try {
			c = DriverManager.getConnection(url);
			s = c.createStatement();

			ResultSet rs = s.executeQuery(sql);
			// Only the first foreign key found is returned, even if the table has several.
			if (rs.next()) {
				return rs.getString(1);
			}

			throw new SQLException("Can't find foreign key on table " + tableName);
		}
		finally {
			// Close errors are swallowed so they cannot replace the returned name or the
			// SQLException already being thrown.
			if (s != null) {
				try {
					s.close();
				}
				catch (SQLException ex) {
				}
			}

			if (c != null) {
				try {
					c.close();
				}
				catch (SQLException ex) {
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////
	//
	// CONSTANTS
	//
	////////////////////////////////////////////////////////////////

	public static final String NAME = "quartz";
	private static final String BASELINE_DDL = "quartz.sql";
	private static final String UPGRADE_160_TO_161 = "quartz-1.6.1.sql";

	////////////////////////////////////////////////////////////////
	//
	// MEMBERS
	//
	////////////////////////////////////////////////////////////////

	private static Logger m_Log = Logger.getLogger(QuartzDBInstaller.class);
}

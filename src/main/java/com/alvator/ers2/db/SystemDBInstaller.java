/*
 * Installs and upgrades the embedded system database, whose stored major and minor version select
 * a chain of upgrade scripts. Within major 7, each guard compares against a target minor, so a
 * lower version runs every later step in order, and every 7.x finishes with the unconditional 8.3
 * script. The version is then read again so the 8.x steps run straight after. Any major outside 7
 * and 8 ends in an IOException.
 */
package com.alvator.ers2.db;

import com.alvator.arch.VersionInfo;
import com.alvator.sql.SQLRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SystemDBInstaller extends SimpleDBInstaller
{
	////////////////////////////////////////////////////////////////
	//
	// PUBLIC
	//
	////////////////////////////////////////////////////////////////

	public static final int BASELINE_MAJOR = 7;

	public static final int BASELINE_MINOR = 0;

	////////////////////////////////////////////////////////////////

	public static String getSystemURL()
	{
		// The database URL is built by DBManager from the name "system".
		return DBManager.getDBURL("system");
	}

	////////////////////////////////////////////////////////////////

	public SystemDBInstaller(File dbRootDir, File sqlRootDir) throws FileNotFoundException, IllegalArgumentException
	{
		// Resolves to dbRootDir/system and sqlRootDir/system.sql, and the superclass throws
		// FileNotFoundException when system.sql is missing.
		super(NAME, new File(dbRootDir, NAME), new File(sqlRootDir, BASELINE_DDL));
		// Kept so upgrade scripts can be resolved against the SQL root.
		m_SqlDir = sqlRootDir;
	}

	////////////////////////////////////////////////////////////////

	@Override
	public void upgrade() throws SQLException, IOException
	{
		m_Log.debug("Upgrade system database");
		// Throws IllegalStateException when the database does not exist, so the version read below
		// takes the path that queries the database.
		super.upgrade();

		// check version
		VersionInfo version = getCurrentDBVersion();
		m_Log.debug("SystemDB version " + version);

		File upgradeScript;
		
		// The version is not re-read between 7.x steps; for example 7.3 skips the 7.1 and 7.3
		// scripts, then runs 7.4, 7.6, 7.7 and 8.3.
		if (version.major == 7) {
			// upgrade to 7.1
			if (version.minor < 1) {
				m_Log.debug("upgrading from 7.0");
				upgradeScript = new File(m_SqlDir, UPGRADE_FROM_70_TO_71);

				if (!upgradeScript.exists()) {
					throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
				}

				// Only this step supplies a Callback for argument values; the later scripts are
				// run with null.
				SQLRunner.execute(m_DBDir, upgradeScript, new Callback());
			}

			// upgrade to 7.3
			if (version.minor < 3) {
				m_Log.debug("upgrading from 7.1");
				upgradeScript = new File(m_SqlDir, UPGRADE_FROM_71_TO_73);

				if (!upgradeScript.exists()) {
					throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
				}

				SQLRunner.execute(m_DBDir, upgradeScript, null);
			}

			// upgrade to 7.4
			if (version.minor < 4) {
				m_Log.debug("upgrading from 7.3");
				upgradeScript = new File(m_SqlDir, UPGRADE_FROM_73_TO_74);

				if (!upgradeScript.exists()) {
					throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
				}

				SQLRunner.execute(m_DBDir, upgradeScript, null);
			}

			if (version.minor < 6) {
				m_Log.debug("upgrading from 7.4 to 7.6");
				upgradeScript = new File(m_SqlDir, UPGRADE_FROM_74_TO_76);

				if (!upgradeScript.exists()) {
					throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
				}

				SQLRunner.execute(m_DBDir, upgradeScript, null);
			}

			if (version.minor < 7) {
				m_Log.debug("upgrading from 7.6 to 7.7");
				upgradeScript = new File(m_SqlDir, UPGRADE_FROM_76_TO_77);

				if (!upgradeScript.exists()) {
					throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
				}

				SQLRunner.execute(m_DBDir, upgradeScript, null);
			}
			
			// Runs for every 7.x version, including 7.7 and above.
			m_Log.debug("upgrading from 7.7 to 8.3");
			upgradeScript = new File(m_SqlDir, UPGRADE_FROM_77_TO_83);

			if (!upgradeScript.exists()) {
				throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
			}

			SQLRunner.execute(m_DBDir, upgradeScript, null);
			
			// Re-read so the major-8 block below sees the version left by the 8.3 script instead
			// of the stale 7.x value.
			version = getCurrentDBVersion();
		}
		
		if (version.major == 8) {
			// For example 8.3 runs the 8.5 and 8.8 scripts, 8.5 through 8.7 run only 8.8, and 8.8
			// or later runs nothing.
			if (version.minor < 5) {
				m_Log.debug("upgrading from 8.3 to 8.5");
				upgradeScript = new File(m_SqlDir, UPGRADE_FROM_83_TO_85);

				if (!upgradeScript.exists()) {
					throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
				}

				SQLRunner.execute(m_DBDir, upgradeScript, null);
			}
			
			if (version.minor < 8) {
				m_Log.debug("upgrading to 8.8");
				upgradeScript = new File(m_SqlDir, UPGRADE_FROM_85_TO_88);

				if (!upgradeScript.exists()) {
					throw new FileNotFoundException("Missing SQL script '" + upgradeScript + "'.");
				}

				SQLRunner.execute(m_DBDir, upgradeScript, null);
			}
			
			// Returning here keeps a major-8 database from reaching the exception below.
			return;
		}
		
		// Reached for any major other than 7 or 8, or when the 7.x chain leaves the major at
		// something other than 8.
		throw new IOException("Unexpected version: " + version);
	}

	////////////////////////////////////////////////////////////////

	@Override
	public VersionInfo getCurrentDBVersion() throws SQLException
	{
		if (!doesDBExist()) return null;

		// Only major and minor are stored, so the count passed is 2, and descending id puts the
		// newest row first.
		String query = "SELECT major,minor FROM repertoire.version ORDER BY id DESC";
		return SQLRunner.getVersion(m_DBDir, query, 2);
	}

	////////////////////////////////////////////////////////////////
	//
	// PRIVATE
	//
	////////////////////////////////////////////////////////////////

	private static Logger m_Log = Logger.getLogger(SystemDBInstaller.class);

	private File m_SqlDir;

	////////////////////////////////////////////////////////////////

	public static final String NAME = "system";
	private static final String BASELINE_DDL = "system.sql";
	
	/**
	 * Each script is named after the version it upgrades to and is looked up under the SQL root.
	 */
	private static final String UPGRADE_FROM_70_TO_71 = "system-7.1.sql";
	private static final String UPGRADE_FROM_71_TO_73 = "system-7.3.sql";
	private static final String UPGRADE_FROM_73_TO_74 = "system-7.4.sql";
	private static final String UPGRADE_FROM_74_TO_76 = "system-7.6.sql";
	private static final String UPGRADE_FROM_76_TO_77 = "system-7.7.sql";
	private static final String UPGRADE_FROM_77_TO_83 = "system-8.3.sql";
	private static final String UPGRADE_FROM_83_TO_85 = "system-8.5.sql";
	private static final String UPGRADE_FROM_85_TO_88 = "system-8.8.sql";
}

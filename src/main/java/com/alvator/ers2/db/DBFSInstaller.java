/*
 * Registers the dbfs database with the shared installer base class and reads its installed
 * version. The database lives in the dbfs subdirectory of the database root and is built from
 * dbfs.sql under the SQL root. After a successful build, a static flag records that this run
 * created the database.
 */
package com.alvator.ers2.db;

import com.alvator.arch.VersionInfo;
import com.alvator.sql.SQLRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

/**
 * The DBFS database installer
 */
public class DBFSInstaller extends SimpleDBInstaller {

	public static final String NAME = "dbfs";
	
	/** The DBFS baseline version */
	public static final int BASELINE_MAJOR = 1;
	public static final int BASELINE_MINOR = 0;
	
	/**
	 * Stays false until initDB completes, and nothing shown resets it.
	 */
	public static boolean INITDB = false;
	
	public DBFSInstaller(File dbRootDir, File sqlRootDir) throws FileNotFoundException, IllegalArgumentException {
		super(NAME, new File(dbRootDir, NAME), new File(sqlRootDir, BASELINE_DDL));
	}

	@Override
	public VersionInfo getCurrentDBVersion() throws SQLException {
		// Returns null instead of querying when no database is present.
		if (!doesDBExist()) return null;
		// Sorting by id descending makes the newest version row come first.
		return SQLRunner.getVersion(m_DBDir, "SELECT major,minor FROM elx.version ORDER BY id DESC", 2);
	}

	@Override
	protected void initDB(File dbDir, File sqlFile) throws SQLException, IOException {
		super.initDB(dbDir, sqlFile);
		// Set only after the base build returns without throwing.
		INITDB = true;
	}
	
	private static final String BASELINE_DDL = "dbfs.sql";
}

/*
 * Sets up an installer for the fs database, which lives in the fs subdirectory of the database
 * root and is built from fs.sql under the SQL root. Asking this installer for the installed
 * version always throws.
 */
package com.alvator.ers2.db;

import com.alvator.arch.VersionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;

/**
 * The FS database installer.
 */
@Deprecated
public class FSDBInstaller extends SimpleDBInstaller {

	public static final String NAME = "fs";
	
	public FSDBInstaller(File dbRootDir, File sqlRootDir) throws FileNotFoundException, IllegalArgumentException {
		super(NAME, new File(dbRootDir, NAME), new File(sqlRootDir, DDL));
	}

	@Override
	public VersionInfo getCurrentDBVersion() throws SQLException {
		// Callers must not rely on a version check for this database.
		throw new UnsupportedOperationException("This method is not implemented.");
	}
	
	private static final String DDL = "fs.sql";
	
}

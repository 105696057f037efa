package com.alvator.ers2.db;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Match an existing database archive against a known schema file.
 *
 */
public final class RepertoireDBSchemaVerifier
{
////////////////////////////////////////////////////////////////
//
// PUBLIC METODS
//
////////////////////////////////////////////////////////////////

	/**
	 * Verify all database schemas in ELXHOME/db folder against expected ones.
	 *
	 * @param result - Output map where key is database name, value is the diff report.
	 * @param errors - Output map where key is database name, value is the error that caused the verification to fail.
	 */
	public static void verifyAll(Map<String, List<DBSchemaDiff>> result, Map<String, Throwable> errors)
	{
		// Expected schemas are read from configDir/db, which is separate from the live database
		// folder.
		File schemaDir = new File(Elixir.getConfigDir(), "db");
		verifyAll(schemaDir, result, errors);
	}

////////////////////////////////////////////////////////////////

	/**
	 * Verify all database schemas in ELXHOME/db folder against expected ones in the specified <code>schemaDir</code>.
	 *
	 * @param schemaDir - The folder containing the schema files that describe the correct database schemas.
	 * @param result - Output map where key is database name, value is the diff report.
	 * @param errors - Output map where key is database name, value is the error that caused the verification to fail.
	 */
	public static void verifyAll(File schemaDir, Map<String, List<DBSchemaDiff>> result, Map<String, Throwable> errors)
	{
		// Live databases always come from Elixir.getDbDir; only the expected schemas come from
		// schemaDir. Subfolder X is checked against schemaDir/X.schema.
		File elxDbDir = Elixir.getDbDir();

		File[] dbFolders = elxDbDir.listFiles();

		for (File dbFolder : dbFolders) {
			if (!dbFolder.isDirectory()) continue;	// skip non-folders

			// Each database name ends up in either result or errors, never both.
			try {
				List<DBSchemaDiff> diff = verifySchema(dbFolder, new File(schemaDir, dbFolder.getName()+".schema"));
				result.put(dbFolder.getName(), diff);
			}
			catch (Exception ex) {
				m_Log.warn("Cannot verify schema for database '" + dbFolder.getName() + "'.", ex);
				errors.put(dbFolder.getName(), ex);
			}
		}
	}

////////////////////////////////////////////////////////////////

	/**
	 * Verify real database schema from <code>dbFolder</code> and compare against expected schema from <code>schemaFile</code>.
	 * Return a list of differences or empty list if no diffs found.<br/>
	 *
	 *
	 * @param dbFolder - Directory (database) from which real schema is loaded.
	 * @param schemaFile - The source file containing the expected DB schema.
	 *
	 * @return The list of differences or empty list if no diffs found.
	 *
	 * @throws IllegalArgumentException if dbFolder is null, does not exist or is not a directory.
	 * @throws IllegalArgumentException if schemaFile does not exist.
	 */
	public static List<DBSchemaDiff> verifySchema(File dbFolder, File schemaFile) throws DataException, JDOMException, IOException
	{
		validateDirectory(dbFolder);

		// Throws IllegalArgumentException, which verifyAll catches and records in errors for that
		// database.
		if (!schemaFile.exists()) {
			m_Log.warn("Schema file does not exist: " + schemaFile.getPath());

			throw new IllegalArgumentException("Schema file does not exist.");
		}

		Document realSchema = RepertoireDBSchemaExtractor.extractToDocument(dbFolder);
		SAXBuilder builder = new SAXBuilder();
		Document expectedSchema = builder.build(schemaFile);

		// The live schema is the receiver and the expected schema the argument, which fixes the
		// direction of the reported differences.
		return new DBSchema(realSchema).diff(new DBSchema(expectedSchema));
	}

////////////////////////////////////////////////////////////////

	private static void validateDirectory(File dbFolder)
	{
		if (dbFolder == null) {
			throw new IllegalArgumentException("Database directory parameteter is null.");
		}

		if (!dbFolder.exists()) {
			throw new IllegalArgumentException("'" + dbFolder.getAbsolutePath() + " ' does not exist.");
		}

		if (!dbFolder.isDirectory()) {
			throw new IllegalArgumentException("'" + dbFolder.getAbsolutePath() + " ' is not a directory.");
		}
	}

////////////////////////////////////////////////////////////////
//
// PRIVATE METHODS
//
////////////////////////////////////////////////////////////////

	private RepertoireDBSchemaVerifier()
	{
	}

////////////////////////////////////////////////////////////////
//
// PRIVATE MEMBERS
//
////////////////////////////////////////////////////////////////

	private static Logger m_Log = Logger.getLogger(RepertoireDBSchemaVerifier.class);
}

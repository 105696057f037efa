package com.alvator.ers2.db;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.JDBCMetadata;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

/**
 * Writes each database's schema as pretty-printed XML to <name>.schema. RepertoireDBSchemaVerifier
 * compares a live database against such files.
 */
public final class RepertoireDBSchemaExtractor
{
	////////////////////////////////////////////////////////////////
	//
	// PUBLIC METHODS
	//
	////////////////////////////////////////////////////////////////

	/**
	 * Extracts the schemas of all databases in the database directory to the file system.
	 */
	public static void extractAll()
	{
		// A null output folder means the schema files are written beside the database folders.
		extractAll(Elixir.getDbDir(), null);
	}

	////////////////////////////////////////////////////////////////

	/**
	 * Extracts the schemas of all databases in <code>elxDbDir</code> and store to <code>outputDir</code>.
	 * If <code>outputDir</code> is <code>null</code> save outputs together with <code>elxDbDir</code>.
	 *
	 * @param elxDbDir - Path to the database directory.
	 * @param outputDir - The output path for the extracted schema.
	 *
	 * @throws IllegalArgumentException if elxDbDir is null, does not exist or is not a directory.
	 * @throws IllegalArgumentException if outputDir is not a folder.
	 * @throws RuntimeException if outputDir doesn't exist and failed to be created.
	 */
	public static void extractAll(File elxDbDir, File outputDir)
	{
		validateDirectory(elxDbDir);

		if (outputDir == null) {
			outputDir = elxDbDir;
		}

		// try to create the path if doesn't exist
		if (!outputDir.exists() && !outputDir.mkdir()) {
			throw new RuntimeException("Can't create output folder '" + outputDir.getAbsolutePath() + "'.");
		}

		// Creation is tried before this check so that a new folder passes it. mkdir creates only
		// the last path element, so the parent must already exist.
		if (!outputDir.isDirectory()) {
			throw new IllegalArgumentException("'" + outputDir.getAbsolutePath() + " ' is not a directory.");
		}

		File[] dbFolders = elxDbDir.listFiles();

		for (File dbFolder : dbFolders) {
			if (!dbFolder.isDirectory()) continue;	// skip non-folders

			// A failure on one database is logged and the loop continues, e.g. folder db/system
			// gives outputDir/system.schema.
			try {
				extractToFile(dbFolder, new File(outputDir, dbFolder.getName()+".schema"));
			}
			catch (Exception ex) {
				m_Log.warn("Failed to extract DB schema for '" + dbFolder.getAbsolutePath() + "'.", ex);
			}
		}
	}

	////////////////////////////////////////////////////////////////

	/**
	 * Extract DB schema for the database instance under <code>dbFolder</code>.
	 */
	public static Document extractToDocument(File dbFolder) throws DataException
	{
		JDBCConnector.Driver ret = new JDBCConnector.Driver();
		// Embedded Derby with empty credentials. The absolute path is used as is in the URL.
		ret.driver = "org.apache.derby.jdbc.EmbeddedDriver";
		ret.url = "jdbc:derby:" + dbFolder.getAbsolutePath();
		ret.user = "";
		ret.pass = "";

		return JDBCMetadata.getMetadata(JDBCConnector.load(ret.save()));
	}

	////////////////////////////////////////////////////////////////

	/**
	 * Write DB schema for the database instance under <code>dbFolder</code> at output file <code>file</code>.
	 */
	public static void extractToFile(File dbFolder, File file) throws Exception
	{
		Document doc = extractToDocument(dbFolder);
		XMLOutputter out = new XMLOutputter();
		out.setFormat(Format.getPrettyFormat());
		FileOutputStream stream = new FileOutputStream(file);
		try {
			out.output(doc, stream);
		}
		finally {
			stream.close();
		}
	}

	////////////////////////////////////////////////////////////////
	//
	// PRIVATE METHODS
	//
	////////////////////////////////////////////////////////////////

	private RepertoireDBSchemaExtractor()
	{
	}

	////////////////////////////////////////////////////////////////

	private static void validateDirectory(File elxDbDir)
	{
		if (elxDbDir == null) {
			throw new IllegalArgumentException("Database directory parameteter is null.");
		}

		if (!elxDbDir.exists()) {
			throw new IllegalArgumentException("'" + elxDbDir.getAbsolutePath() + " ' does not exist.");
		}

		if (!elxDbDir.isDirectory()) {
			throw new IllegalArgumentException("'" + elxDbDir.getAbsolutePath() + " ' is not a directory.");
		}
	}

	////////////////////////////////////////////////////////////////
	//
	// CLASS MEMBERS
	//
	////////////////////////////////////////////////////////////////

	private static final Logger m_Log = Logger.getLogger(RepertoireDBSchemaExtractor.class);
}

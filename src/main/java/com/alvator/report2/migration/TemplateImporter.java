package com.alvator.report2.migration;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.ImportWizard;
import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;
import com.alvator.report2.I18N;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

/**
 * Importer for template files.
 */
public class TemplateImporter implements ImportWizard.Importer
{
	public static void init()
	{
		// Registers a new instance, so this must run before the wizard can offer template imports.
		ImportWizard.registerImporter( new TemplateImporter() );
	}


	public TemplateImporter()
	{
	}


	/**
	 * Imports the file. The parent FileObject specifies the location that the
	 * imported file should be placed. Should return the new file's FileObject.
	 *
	 * @return null if the file could not be imported.
	 */
	public FileObject importFile(
		File in,
		FileObject parent )
	{
		try
		{
			Document doc = ModelMigrator.process( in );
			String newName = in.getName();
			// Requiring idx > 0 keeps names like ".template" whole; "a.b.template" becomes
			// "a.b.rml", and a name with no dot just gets ".rml" added.
			int idx = newName.lastIndexOf( "." );
			if( idx > 0 )
				newName = newName.substring( 0, idx );
			FileObject fo = parent.createData( newName + ".rml" );
			FileLock lock = fo.lock();
			try
			{
				OutputStream os = fo.getOutputStream( lock );
				try
				{
					XMLOutputter out = new XMLOutputter();
					out.output( doc, os );
				}
				finally
				{
					os.close();
				}
			}
			finally
			{
				// The lock is released even if writing fails, so the new file stays usable by
				// others.
				lock.releaseLock();
			}
			return fo;
		}
		catch( TransformerException ex )
		{
			Elixir.error( I18N.ERD.getString( "TemplateImporter.error-transformer-import" ) + ex, ex );
		}
		catch( IOException ex )
		{
			Elixir.error( I18N.ERD.getString( "TemplateImporter.error-import" ) + ex, ex );
		}
		// Reached only after an error has been reported; the wizard receives null instead of an
		// exception.
		return null;
	}

	/**
	 * Determines if the specified File can be imported by this importer.
	 *
	 * @return true if the importer can import this filename.
	 */
	public boolean canImport( File f )
	{
		return f.getName().endsWith( ".template" );
	}

	/**
	 * Returns a short name to identify this importer to the user.
	 */
	public String getImporterName()
	{
		return I18N.ERD.getString( "ER4.TemplateImporter" );
	}

	/**
	 * Returns a description of the specified file's type.
	 */
	public String getFileDescription( File f )
	{
		return I18N.ERD.getString( "ER4.TemplateFile" );
	}
}

/*
 * Converts old .template report files into .rml documents. An XSL stylesheet loaded from the
 * classpath is applied first, and then a fixed chain of cleanup processors edits the resulting
 * JDOM tree in place. The command line path walks the given files and directories and writes each
 * result next to its source. The public process and migrate overloads let callers take the result
 * as a file, a Document, a SAX stream or a plain transform without cleanup. Every migrate call
 * compiles its own Transformer.
 */
package com.alvator.report2.migration;

import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;
import org.jdom2.transform.JDOMResult;
import org.jdom2.transform.JDOMSource;
import com.alvator.report2.processor.BackCleaner;
import com.alvator.report2.processor.BorderCleaner;
import com.alvator.report2.processor.CheckboxCleaner;
import com.alvator.report2.processor.ColorCleaner;
import com.alvator.report2.processor.CompositeDocumentProcessor;
import com.alvator.report2.processor.DocumentProcessor;
import com.alvator.report2.processor.FieldCleaner;
import com.alvator.report2.processor.GeneralCleaner;
import com.alvator.report2.processor.GroupCleaner;
import com.alvator.report2.processor.ImageCleaner;
import com.alvator.report2.processor.LabelCleaner;
import com.alvator.report2.processor.LineCleaner;
import com.alvator.report2.processor.PageBreakCleaner;
import com.alvator.report2.processor.PageSetupCleaner;
import com.alvator.report2.processor.ParameterCleaner;
import com.alvator.report2.processor.ScriptCleaner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.ContentHandler;

public class ModelMigrator
{
	/**
	 * Classpath resource path of the stylesheet. getTransformer reloads it on every migrate call,
	 * and its text is used in the load-failure message.
	 */
	public static final String TRANSFORMER = "com/alvator/report2/migration/template2rml.xsl";

	/**
	 * Command line entry point: migrates the given files and directories.
	 */
	public static void main( String[] args )
		throws Exception
	{
		// With no arguments the program prints usage and exits with status 0 without touching any
		// file.
		if( args.length == 0 )
		{
			System.out.println( "Usage: ModelMigrator [-r] file..." );
			System.out.println( "More than one filename can be specified, if a directory name " );
			System.out.println( "is used all .template files within it will be processed. By " );
			System.out.println( "using the -r option, directories will be processed recursively" );
			System.exit( 0 );
		}

		boolean recursive = false;
		// Arguments are handled left to right, so -r only affects directories named after it. For
		// "a -r b", a is scanned flat and b recursively.
		for( int i = 0; i < args.length; i++ )
		{
			if( "-r".equals( args[ i ] ) )
				recursive = true;
			else if( args[ i ].startsWith( "-" ) )
				System.out.println( "Unknown option: " + args[ i ] );
			else
			{
				File in = new File( args[ i ] );
				if( in.isDirectory() )
					processDirectory( in, recursive );
				else
					processFile( in );
			}
		}
	}

	private static void processDirectory(
		File dir,
		boolean recursive )
		throws TransformerException,
		IOException
	{
		// Subdirectories are descended only when recursive is set. Plain files go to processFile,
		// which ignores any that are not .template.
		File [] files = dir.listFiles();
		for( int i = 0; i < files.length; i++ )
		{
			if( files[ i ].isDirectory() )
			{
				if( recursive )
					processDirectory( files[ i ], recursive );
			}
			else
				processFile( files[ i ] );
		}
	}

	private static void processFile( File file )
		throws TransformerException,
		IOException
	{
		// Files with any other suffix are silently skipped, not reported.
		if( file.getName().endsWith( ".template" ) )
		{
			File out = output( file );
			if( out != null )
				process( file, out );
		}
	}


	private static File output( File in )
	{
		String path = in.getAbsolutePath();
		if( path.endsWith( ".template" ) )
		{
			// Dropping 8 characters removes "template" but keeps the dot. For example,
			// "/x/a.template" becomes "/x/a.rml" in the same directory, and any existing file
			// there is overwritten.
			path = path.substring( 0, path.length() - 8 ) + "rml";
			return new File( path );
		} else
		{
			return null;
		}
	}


	/**
	 * Processes the specified file saving the output to the out file.
	 * <P>
	 * The file is transformed and then cleaned up.
	 */
	public static void process(
		File in,
		File out )
		throws TransformerException,
		IOException
	{
		// The document is built before the output file is opened, so a failed transform throws
		// without creating or truncating the .rml file.
		Document doc = process( in );
		OutputStream os = new FileOutputStream( out );
		try
		{
			XMLOutputter xml = new XMLOutputter();
			xml.output( doc, os );
		}
		finally
		{
			// The stream is closed even when serialization fails, which can leave a partial file
			// behind.
			os.close();
		}
	}

	/**
	 * Processes the specified file.
	 * <P>
	 * The file is transformed and then cleaned up.
	 */
	public static Document process(
		File file )
		throws TransformerException
	{
		// Cleanup must run after the XSL step because the cleaners edit the transformed tree, not
		// the source file.
		Document doc = migrate( file );
		DocumentProcessor dp = getProcessor();
		dp.process( doc );
		return doc;
	}

	/**
	 * Processes the specified Document.
	 * <P>
	 * The file is transformed and then cleaned up.
	 */
	public static Document process(
		Document in )
		throws TransformerException
	{
		// The cleaners act on the new Document returned from the transform.
		Document doc = migrate( in );
		DocumentProcessor dp = getProcessor();
		dp.process( doc );
		return doc;
	}

	/**
	 * Gets the document processor used for clean up.
	 */
	public static DocumentProcessor getProcessor()
	{
		// A fresh set of cleaner instances is built on each call, so no processor object is shared
		// between documents.
		CompositeDocumentProcessor ret = new CompositeDocumentProcessor();
		ret.add( new CheckboxCleaner() );
		ret.add( new BorderCleaner() );
		ret.add( new BackCleaner() );
		ret.add( new ColorCleaner() );
		ret.add( new PageSetupCleaner() );
		ret.add( new GeneralCleaner() );
		ret.add( new ScriptCleaner() );
		ret.add( new GroupCleaner() );
		ret.add( new LineCleaner() );
		ret.add( new FieldCleaner() );
		ret.add( new LabelCleaner() );
		ret.add( new ImageCleaner() );
		ret.add( new PageBreakCleaner() );
		ret.add( new ParameterCleaner() );
		return ret;
	}

	/**
	 * All four migrate overloads are static synchronized, so they share the class lock and run one
	 * at a time.
	 */
	public static synchronized Document migrate(
		File oldTemplate )
		throws TransformerException
	{
		Transformer t = getTransformer();
		JDOMResult out = new JDOMResult();
		t.transform( new StreamSource( oldTemplate ), out );
		return out.getDocument();
	}

	public static synchronized Document migrate(
		Document inDoc )
		throws TransformerException
	{
		Transformer t = getTransformer();
		JDOMSource in = new JDOMSource( inDoc );
		JDOMResult out = new JDOMResult();
		t.transform( in, out );
		return out.getDocument();
	}

	public static synchronized void migrate(
		Document inDoc,
		ContentHandler handler )
		throws TransformerException
	{
		Transformer t = getTransformer();
		JDOMSource in = new JDOMSource( inDoc );
		// Output goes to the handler as SAX events, so no result tree is built and no cleanup
		// runs.
		SAXResult out = new SAXResult( handler );
		t.transform( in, out );
	}

	public static synchronized void migrate(
		final File oldTemplate,
		final File newTemplate )
		throws TransformerException
	{
		Transformer t = getTransformer();
		// The raw transform result is written straight to newTemplate, skipping the cleanup that
		// process applies.
		t.transform( new StreamSource( oldTemplate ), new StreamResult( newTemplate ) );
	}

	private static Transformer getTransformer()
		throws TransformerException
	{
		TransformerFactory tf = TransformerFactory.newInstance();
		InputStream is = ModelMigrator.class.getClassLoader()
								.getResourceAsStream( TRANSFORMER );
		// A missing stylesheet resource surfaces as a TransformerException naming the resource
		// path.
		if( is != null )
		{
			try
			{
				Source style = new StreamSource( is );
				Transformer t = tf.newTransformer( style );
				is.close();
				return t;
			}
			catch( IOException ex )
			{
				// An IOException from closing the stream is rethrown as a TransformerException so
				// callers see a single exception type.
				throw new TransformerException( "IOException: " + ex );
			}
		}
		else
			throw new TransformerException( "Can't load " + TRANSFORMER );
	}
}

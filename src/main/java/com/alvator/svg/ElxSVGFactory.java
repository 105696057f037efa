package com.alvator.svg;

import com.alvator.arch.Elixir;
import com.alvator.glint.GlintInput;
import com.alvator.glint.g2d.GlintGraphics2D;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.DOMBuilder;
import org.jdom2.output.SAXOutputter;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.svg.SVGOMDocument;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.svg.SVGDocument;
import org.xml.sax.SAXException;

/**
 * ElxSVGFactory
 */
public class ElxSVGFactory extends SAXSVGDocumentFactory
{
	/** parser to use */
	private static final String PARSER = "com.alvator.xml.SAXParser";
	
	// Set parser in advance
	static
	{
		// Runs once when the class loads, before any instance exists, so Batik's resource
		// descriptor already names this parser when a factory is built.
		XMLResourceDescriptor.setXMLParserClassName(PARSER);
	}
	
	/**
	 * Loads an SVG document given a URI.
	 */
	public static SVGDocument buildFromURI(String uri) 
	throws ParserConfigurationException, SAXException, IOException
	{
		// The "repository:" prefix is 11 characters, so substring(11) strips it:
		// "repository:/a/b.svg" becomes "/a/b.svg". Any other URI goes to the SAX parser as a
		// system ID.
		if (uri.startsWith("repository:"))
		{
			Repository r = Elixir.get(Repository.class);
		    FileObject fo = r.getFile(uri.substring(11));
		    // An unknown repository path is reported as an IOException that names the full URI.
		    if (fo == null)
		    	throw new IOException("Can't read " + uri);

	        InputStream is = new BufferedInputStream(fo.getInputStream());
		    try
		    {
		    	SAXParserFactory spf = SAXParserFactory.newInstance();
		    	spf.setNamespaceAware(true);
		    	spf.setValidating(false);
		    	// External general and parameter entities are turned off, so entity references in
		    	// a DOCTYPE do not fetch outside resources during the parse.
		    	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    	// The factory takes the namespaces from the xmlns attributes, so the parser reports them.
		    	spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
		    	SAXParser sp = spf.newSAXParser();
		
		    	ElxSVGFactory factory = new ElxSVGFactory();
		    	// The factory itself is the SAX handler and builds the SVG DOM from the parse
		    	// events.
		    	sp.parse(is, factory);
			    return factory.getDocument();
		    }
		    finally
		    {
		    	// The stream is closed whether the parse returns or throws.
		    	is.close();
		    }
		}
	
    	SAXParserFactory spf = SAXParserFactory.newInstance();
    	spf.setNamespaceAware(true);
    	spf.setValidating(false);
    	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    	SAXParser sp = spf.newSAXParser();
	
    	ElxSVGFactory factory = new ElxSVGFactory();
    	// Only this branch records the document URL. new URL throws MalformedURLException, which
    	// is an IOException, after the parse has already run if the URI is not an absolute URL.
    	sp.parse(uri, factory);
    	SVGDocument doc = factory.getDocument();
    	
    	((SVGOMDocument) doc).setURLObject(new URL(uri));

	    return doc;
	}

	/**
	 * Builds from jdom
	 */
	public static SVGDocument buildFromJDOM(Document doc)
	throws JDOMException
	{
		// One factory serves as content handler, entity resolver and error handler for the JDOM
		// output.
		ElxSVGFactory factory = new ElxSVGFactory();
		SAXOutputter out = new SAXOutputter();
		out.setContentHandler(factory);
		out.setEntityResolver(factory);
		out.setErrorHandler(factory);
		out.setReportNamespaceDeclarations(true);
		
		out.output(doc);
		
    	return factory.getDocument();
	}
	
	/**
	 * Converts glint bytes to an svg document in jdom form
	 */
	public static Document buildFromGlint(byte[] bytes, boolean hasHeader)
	{
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		
	    // Get a DOMImplementation.
	    DOMImplementation domImpl =	GenericDOMImplementation.getDOMImplementation();
	
	    // Create an instance of org.w3c.dom.Document.
	    org.w3c.dom.Document doc = domImpl.createDocument(null, "svg", null);
	
	    // Create an instance of the SVG Generator.
	    SVGGraphics2D svg = new SVGGraphics2D(doc);

	    GlintGraphics2D glint = new GlintGraphics2D(svg);
	    // hasHeader is passed through unchanged, and the drawing goes to glint, which wraps the
	    // SVG generator.
	    GlintInput.read(bis, hasHeader, glint);
	    
	    // Put the generated content into the document as its root element.
	    doc.replaceChild(svg.getRoot(), doc.getDocumentElement());
	    
	    // convert to elx jdom
	    DOMBuilder db = new DOMBuilder();
	    // The returned JDOM is built from doc, the DOM document created above.
	    return db.build(doc); 
	}
	
    /**
     * Creates a new SVG element to build a DOM out of SAX events.
	 */
    public ElxSVGFactory()
    {
    	// The parser class comes from the system property and falls back to PARSER.
    	super(getParser());
    }
 
    /**
     * Creates and returns a SVG document that is mapped to the specified URI.
     * @param uri The document URI.
     */
    public org.w3c.dom.Document createDocument(String uri)
    throws IOException
    {
        // Every failure, including parser setup and a malformed URL, reaches the caller as an
        // IOException that carries only the message text.
        try
        {
        	SAXParserFactory spf = SAXParserFactory.newInstance();
        	spf.setNamespaceAware(true);
        	spf.setValidating(false);
        	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
        	SAXParser sp = spf.newSAXParser();

        	// A fresh factory parses the URI, so this instance's document is not touched.
        	ElxSVGFactory factory = new ElxSVGFactory();
        	sp.parse(uri, factory);
        	SVGDocument doc = factory.getDocument();
        	
        	((SVGOMDocument) doc).setURLObject(new URL(uri));

            return doc;
        }
        catch (Exception ex)
        {
            throw new IOException("Error in createDocument: " + ex);
        }
    }

    /**
     * The events come from a parser or outputter of the caller's, so no reader of the factory's
     * own is there to ask for the XML version at the first element: the defaults stay.
     */
    public void startDocument() throws SAXException
    {
        super.startDocument();
        if (parser == null)
        {
            inProlog = false;
        }
    }

    /**
     * Returns the built document and releases the reference to it.
     */
    public SVGDocument getDocument()
    {
    	// One-shot: the inherited field is cleared, so a second call returns null.
    	SVGDocument ret = (SVGDocument) document;
    	
    	document = null;
    	
        return ret;
    }
    
    /**
     * Returns the parser class name from the system properties.
     */
    private static String getParser()
    {
        String parser = System.getProperty("org.xml.sax.parser");
        if (parser == null)
        {
            parser = PARSER;
        }
        return parser;
    }
 }

package com.alvator.data2.output;

import java.io.File;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.ContentHandler;

/**
 * Transforms a stream of SAX events with an XSLT stylesheet and writes the result to a stream.
 */
public class XMLTransformer {

	/**
	 * @param xslt the stylesheet's URL, or a file path
	 * @param os where the result goes
	 */
	public XMLTransformer(String xslt, OutputStream os) throws TransformerConfigurationException {
		SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
		m_Handler = factory.newTransformerHandler(new StreamSource(toSystemId(xslt)));
		m_Handler.setResult(new StreamResult(os));
	}

	/** The handler to send the document's SAX events to. */
	public ContentHandler getContentHandler() {
		return m_Handler;
	}

	private static String toSystemId(String xslt) {
		try {
			return new URL(xslt).toExternalForm();
		} catch (MalformedURLException ex) {
			return new File(xslt).toURI().toString();
		}
	}

	private final TransformerHandler m_Handler;
}

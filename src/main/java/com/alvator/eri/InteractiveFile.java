/*
 * Reads a zip archive fully into memory and keeps each entry's bytes by name. It then parses the
 * iml.xml entry to get the report name, a read-only flag and the set of allowed parameter names.
 * Callers read entries with getResource and check parameters with isParameterAllowed.
 */
package com.alvator.eri;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import com.alvator.report2.RenderConstants;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InteractiveFile {
	public InteractiveFile (File f) throws IOException {
		this (new FileInputStream (f));
	}

	public InteractiveFile (InputStream is) throws IOException {
		// Every entry is buffered before the descriptor is parsed, so iml.xml may appear anywhere
		// in the archive.
		ZipInputStream zis = new ZipInputStream (is);
		try {
			ZipEntry ze = zis.getNextEntry ();
			while (ze != null) {
				String name = ze.getName ();
				ByteArrayOutputStream baos = new ByteArrayOutputStream ();
				FileUtil.copyStream (zis, baos);
				// A duplicate entry name replaces the earlier bytes.
				m_Resources.put (name, baos.toByteArray ());
				ze = zis.getNextEntry ();
			}
		} finally {
			// Closing in finally also releases the stream when reading an entry fails.
			is.close ();
		}
		byte[] bytes = m_Resources.get ("iml.xml");
		ByteArrayInputStream bais = new ByteArrayInputStream (bytes);
		SAXBuilder sb = new SAXBuilder ();
		// the archive content is untrusted, so external entities are not resolved
		sb.setFeature ("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document doc = sb.build (bais);
			Element root = doc.getRootElement ();
			Element report = root.getChild ("report", RenderConstants.NS_RML);
			m_ReportName = report.getAttributeValue ("name");
			// Only the exact value "Yes" sets read-only, so "yes", "true" or a missing attribute
			// leave it false.
			m_ReadOnly = "Yes".equals (report.getAttributeValue ("read-only"));
			// Unlike report, parameters and allow are looked up with no namespace.
			Element params = report.getChild ("parameters");
			if (params != null) {
				Iterator it = params.getChildren ("allow").iterator ();
				while (it.hasNext ()) {
					Element e = (Element) it.next ();
					String paramName = e.getAttributeValue ("name");
					// Allow elements with a missing or empty name are skipped.
					if (StringUtil.notEmpty (paramName))
						m_AllowedParameters.add (paramName);
				}
			}
		} catch (JDOMException ex) {
			// A parse failure becomes an IOException, so callers handle one exception type, but
			// the parser's message is dropped.
			throw new IOException ("Can't read iml.xml");
		}
	}

	public String getReportName () {
		return m_ReportName;
	}

	public boolean isReadOnly () {
		return m_ReadOnly;
	}

	/**
	 * Returns null for a name that is not in the archive.
	 */
	public byte[] getResource (String name) {
		return m_Resources.get (name);
	}

	public boolean isParameterAllowed (String name) {
		return m_AllowedParameters.contains (name);
	}

	private Map<String, byte[]>	m_Resources = new HashMap<> ();
	private String				m_ReportName;
	private boolean				m_ReadOnly;
	private Set<String>			m_AllowedParameters = new HashSet<> ();
}

/*
 * Static helpers that servlet code uses to read request parameters, parse and write XML, build a
 * pml parameter element tree, unpack zip bytes into a directory, and send localized error replies.
 * To pick the reply language, getAcceptLanguageHeader joins the headers, parseAcceptLanguageHeader
 * turns them into locales, and getResponseLocale ranks those locales. Both error senders then use
 * the chosen locale for the response and for the message lookup. In unzipToCache, the target is
 * cleared first, then every entry name passes through resolveEntry before a directory is made or
 * unzip writes the file. The only shared state is the logger.
 */
package com.alvator.web;

import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.SortParameters;
import com.alvator.ers2.db.User;
import com.alvator.i18n.AcceptLanguageHeader;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * A set of reusable methods commonly used for processing Http request and
 * response.
 * 
 */
public class ServletUtil {

	public static String getPathInfo(HttpServletRequest request) {
		return request.getPathInfo();
	}

	// get a single value request parameter from an HTTP request.
	public static String getParameter(HttpServletRequest request, String name) {
		return request.getParameter(name);
	}

	// prevent browser from caching the result.
	public static void setNoCache(HttpServletResponse response) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
	}

	// copy all request parameters into a Map
	public static Map<String, String> getProperties(HttpServletRequest request) {
		Map<String, String> props = new HashMap<String, String>();
		Enumeration<?> en = request.getParameterNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			// The servlet getParameter returns only the first value of a multi-valued name, so
			// only that first value is kept for each key.
			String value = getParameter(request, key);
			props.put(key, value);
		}

		return props;
	}

	// copy request parameters into a Map
	public static Map<String, String> getProperties(HttpServletRequest request, Set<String> reserved) {
		Map<String, String> props = new HashMap<String, String>();
		Enumeration<?> en = request.getParameterNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			// Names found in reserved are left out of the map entirely, and reserved must not be
			// null.
			if (!reserved.contains(key)) {
				String value = getParameter(request, key);
				props.put(key, value);
			}
		}
		return props;
	}

	// read and parse an XML document from a input stream.
	public static Document readDocument(InputStream is) {
		SAXBuilder sb = new SAXBuilder();
		try {
			// do not resolve external entities
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Any failure, including a rejected feature or malformed XML, is logged and becomes
			// null, so callers must check for null.
			return sb.build(is);

		} catch (Exception e) {
			m_Log.warn("Cannot read XML document.", e);
			return null;
		}
	}

	// write an XML document to the client.
	public static void writeDocument(HttpServletResponse response, Document doc) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		response.setContentType(WebConstants.XML_CONTENT_TYPE);
		response.setCharacterEncoding(WebConstants.XML_CHARACTER_ENCODING);
		XMLOutputter out = new XMLOutputter();
		// The document is serialized into a buffer first, so a serialization error throws before
		// any body bytes reach the response, although the content type is already set.
		out.output(doc, baos);
		response.getOutputStream().write(baos.toByteArray());
	}

	// check if the specific user is the current user
	public static boolean isCurrent(Subject subject, User user) {
		IdPrincipal p = SecurityUtil.getPrincipal(subject, IdPrincipal.class);
		if (p == null) {
			return false;
		}
		// A subject with no IdPrincipal never counts as current. Otherwise the id is compared as
		// text, so id 42 matches user.id "42" but not "042", and user must not be null.
		return String.valueOf(p.getId()).equals(user.id);
	}

	// unzip the content of a archive into a cache folder for processing.
	public static void unzipToCache(File dir, byte[] bytes) throws IOException {
		File mainRoot = dir;

		// Anything already at dir is removed, so files from an earlier extraction cannot linger
		// beside the new content.
		if (mainRoot.exists()) {
			// delete old extracted content
			deleteRecursively(mainRoot);
		}

		mainRoot.mkdirs();

		ZipInputStream is = new ZipInputStream(new ByteArrayInputStream(bytes));
		// Entries are handled in stream order, and unzip reads each file entry's bytes from the
		// same stream before getNextEntry moves on.
		for (ZipEntry entry = is.getNextEntry(); entry != null; entry = is.getNextEntry()) {
			if (entry.isDirectory()) {
				// Directory entries are also checked, and a rejected name stops extraction with an
				// IOException, leaving the entries written so far on disk.
				File subDir = resolveEntry(mainRoot, entry.getName());
				if (!subDir.exists()) {
					subDir.mkdirs();
				}
			} else {
				unzip(is, mainRoot, entry.getName());
			}
		}
	}

	/**
	 * Deletes a file or a directory with all its content. Symbolic links are removed without
	 * following them.
	 */
	private static void deleteRecursively(File f) {
		// A symbolic link to a directory is not descended into; only the link itself is deleted.
		// If listFiles returns null, the directory itself is still passed to delete.
		if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					deleteRecursively(c);
				}
			}
		}
		// The result of delete is ignored, so a failed deletion goes unreported.
		f.delete();
	}

	private static File resolveEntry(File rootdir, String name) throws IOException {
		File f = new File(rootdir, name);
		String base = rootdir.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String path = f.getCanonicalPath();
		// The canonical path must equal the canonical root or start with it plus a separator.
		// Example: with root /cache/r, the entry "../r2/a" resolves to /cache/r2/a, which lacks
		// the prefix "/cache/r/" and is rejected, though it would pass a bare "/cache/r" prefix
		// test.
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + name);
		}
		return f;
	}

	private static void unzip(ZipInputStream zin, File rootdir, String s) throws IOException {
		File f = resolveEntry(rootdir, s);
		File parent = f.getParentFile();

		// Missing parents are created because a file entry can appear without a preceding
		// directory entry.
		if (!parent.exists()) {
			parent.mkdirs();
		}

		FileOutputStream out = new FileOutputStream(f);
		byte[] b = new byte[4096];

		try {
			for (;;) {
				// A read result of -1 marks the end of the current entry, not of the whole
				// archive.
				int len = zin.read(b);
				if (len < 0)
					break;
				out.write(b, 0, len);
			}
		} finally {
			// Only the file stream is closed; zin stays open so the caller can advance to the next
			// entry.
			out.close();
		}
	}

	/**
	 * Copies until the input reports end of stream; neither stream is flushed or closed here.
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buff = new byte[4096];
		for (;;) {
			int len = is.read(buff);
			if (len < 0)
				break;
			os.write(buff, 0, len);
		}
	}

	// add the xslt stylesheet PI to a xml document explicitly.
	public static void setStylesheet(Document doc, String xsl) {
		Map<String, String> piData = new HashMap<String, String>();
		piData.put("type", "text/xsl");
		piData.put("href", xsl);

		ProcessingInstruction pi = new ProcessingInstruction("xml-stylesheet", piData);

		// Index 0 places the instruction before the root element, and each call adds another
		// instruction.
		doc.addContent(0, pi);
	}

	public static Element buildParameters(List<Parameter> params, ParameterUtil.DSLookup dsl) {
		// params is replaced by the sorted list, so element order follows SortParameters and not
		// the caller's order.
		params = SortParameters.sort(params);

		Element root = new Element("parameters", WebConstants.NS_PML);

		for (Parameter param : params) {
			if (ParameterUtil.ignoreParam(param)) {
				continue;
			}

			Element p = new Element("parameter", WebConstants.NS_PML);
			
			setAttribute(p, "name", param.getName());

			String type = param.getType();
			Object[] choices = null;
			
			// A "choice(" prefix lists the choices written in the type string, "lookup(" fetches
			// them through dsl, a "date" prefix adds a format, and any other type is copied as-is
			// (no attribute when null).
			if (type != null && type.startsWith("choice(")) {
				setAttribute(p, "type", "choice");
				choices = ParameterUtil.getChoices(type);
				for (int j = 0; j < choices.length; j++) {
					Element c = new Element("choice", WebConstants.NS_PML);
					setAttribute(c, "name", String.valueOf(choices[j]));
					p.addContent(c);
				}
			
			} else if (type != null && type.startsWith("lookup(")) {
				setAttribute(p, "type", "choice");
				String[] lookup = ParameterUtil.getLookup(type);
				choices = ParameterUtil.lookupChoices(dsl, lookup);
				for (int j = 0; j < choices.length; j++) {
					Element c = new Element("choice", WebConstants.NS_PML);
					setAttribute(c, "name", String.valueOf(choices[j]));
					p.addContent(c);
				}
			
			} else if(type != null && type.startsWith("date")){
				setAttribute(p, "type", "date");
				setAttribute(p, "format", ParameterUtil.getFormat(type));
				
			} else {
				setAttribute(p, "type", type);
			
			}

			if (choices != null) {
				// For choice and lookup types the default is matched against the choices, and
				// String.valueOf writes "null" if getValue returns null.
				Object def = ParameterUtil.getValue(param.getDefaultValue(), choices);
				setAttribute(p, "default", String.valueOf(def));
			
			} else {
				// Without choices the raw default is written, and the attribute is omitted when
				// the default is null.
				setAttribute(p, "default", param.getDefaultValue());
			}

			root.addContent(p);
		}

		return root;
	}
	
	/**
	 * Get the existing locale out of the localizing objects that most closely matches the information specified
	 * by the Accept-Language header in the assumed order and the default locale is used if the client does not 
	 * specify any Accept-Language header.
	 */
	public static Locale getResponseLocale(HttpServletRequest request) {
		String languages = getAcceptLanguageHeader(request);
		Locale bestCandidate = null;
		LocaleMatchingRatio bestRatio = null;

		// A header that cannot be parsed yields an empty list, which falls through to the default
		// locale.
		List<Locale> clientAccepts = parseAcceptLanguageHeader(languages);

		// First check locales sent by the client in his Accept-Language header
		// which takes a higher priority.
		for (Locale locale: clientAccepts) {
			try {
				// A MissingResourceException for one locale only skips that locale.
				LocaleMatchingRatio ratio = I18N.getMatchingRatio(locale);
				// The first perfect match in client order is returned at once, without going
				// through getResourceBundle.
				if (ratio.isPerfectMatch())
					return locale;

				// The strict comparison keeps the earlier locale on a tie, so client order decides
				// between equal ratios.
				if (bestRatio == null || ratio.compareTo(bestRatio) > 0) {
					bestCandidate = locale;
					bestRatio = ratio;
				}
			} catch (MissingResourceException e) {
			}
		}

		// If no good candidate found yet, fall back to the default locale.
		if (bestCandidate == null || bestRatio.isZero())
			bestCandidate = Locale.getDefault();

		// The result is the locale reported by the bundle that getResourceBundle returns, not
		// necessarily bestCandidate itself.
		return I18N.getResourceBundle(bestCandidate).getLocale();
	}
	
	@SuppressWarnings("unchecked")
	private static String getAcceptLanguageHeader(HttpServletRequest request) {
		Enumeration<String> headers = request.getHeaders("Accept-Language");

		StrBuffer buffer = new StrBuffer();

		while (headers.hasMoreElements()) {
			buffer.append(headers.nextElement());
			// Commas go only between values, so a request with no Accept-Language header yields an
			// empty string.
			if (headers.hasMoreElements())
				buffer.append(",");
		}

		return buffer.toString();
	}

	private static List<Locale> parseAcceptLanguageHeader(String languages) {
		try {
			return AcceptLanguageHeader.parse(languages).getLocales();
		} catch (ParseException e) {
			m_Log.warn("Cannot parse the accept-language header :" + languages);
			return new ArrayList<Locale>();
		}
	}

	public static String getLocalizedErrorMessage(Locale locale,
	                                              String key,
	                                              Object... args) {
		try {
			ResourceBundle rb = I18N.getResourceBundle(locale);

			// A missing bundle or key falls back to returning the key itself as the message text.
			return I18NUtil.getString(rb, key, args);
		} catch (MissingResourceException e) {
			m_Log.warn("Can't find resource string.", e);
			return key;
		}
	}
	
	public static void sendLocalizedError(HttpServletRequest request,
										  HttpServletResponse response, 
										  int code,
										  String key, 
										  Object... args) throws IOException {
		// Reset drops any buffered body and headers; on an already committed response the servlet
		// API throws IllegalStateException instead.
		response.reset();
		
		Locale responseLocale = getResponseLocale(request);
		
		response.setContentType(WebConstants.HTML_CONTENT_TYPE);
		response.setCharacterEncoding(WebConstants.HTML_CHARACTER_ENCODING);
		// A locale with empty language, country and variant (such as Locale.ROOT) is sent as
		// English, but the message lookup below still uses responseLocale.
		if(isEmptyLocale(responseLocale))
			response.setLocale(Locale.ENGLISH);
		else
			response.setLocale(responseLocale);
		
		String errMsg = getLocalizedErrorMessage(responseLocale, key, args);
		// The length counts UTF-8 bytes, so a message "é" gives 2 rather than 1.
		response.setContentLength(errMsg.getBytes(WebConstants.HTML_CHARACTER_ENCODING).length);
		response.sendError(code, errMsg);
	}

	public static void sendLocalizedErrorPage(HttpServletRequest request,
			HttpServletResponse response, 
			int code,
			String key, 
			Object... args) throws IOException {
		response.reset();

		Locale responseLocale = getResponseLocale(request);
		
		response.setContentType(WebConstants.HTML_CONTENT_TYPE);
		response.setCharacterEncoding(WebConstants.HTML_CHARACTER_ENCODING);
		if(isEmptyLocale(responseLocale))
			response.setLocale(Locale.ENGLISH);
		else
			response.setLocale(responseLocale);
		
		String errMsg = getLocalizedErrorMessage(responseLocale, key, args);
		PrintWriter pw = response.getWriter();
		// The page heading comes from Bundle.ARCH under "Error", while the detail text is the
		// message localized for the request.
		String error = Bundle.ARCH.getString("Error"); 
		HTMLPage page = new HTMLPage(error);
		HTMLElement body = page.getBody();
		HTMLElement title = body.addChild(new HTMLElement("h1"));
		title.addText(error);
		HTMLElement detail = body.addChild(new HTMLElement("div"));
		detail.addText(errMsg);
		page.write(pw);
		// Closing the writer completes the page body, so nothing more can be written to this
		// response afterwards.
		pw.close();
	}

	public static void sendError(HttpServletResponse response, 
	                             int code) throws IOException {
		response.sendError(code);
	}
	
	private static void setAttribute(Element e, String name, String value) {
		// Null values are skipped, so the attribute is absent rather than empty.
		if (value != null) {
			e.setAttribute(name, value);
		}
	}
	
	private static boolean isEmptyLocale(Locale locale) {
		return StringUtil.isEmpty(locale.getLanguage()) && 
		StringUtil.isEmpty(locale.getCountry()) &&
		StringUtil.isEmpty(locale.getVariant());
	}

	private static final Logger m_Log = Logger.getLogger(ServletUtil.class);
}

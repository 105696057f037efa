/*
 * Shared web constants: the pml namespace for generated parameter XML, and UTF-8 encodings with
 * matching HTML and XML content types.
 */
package com.alvator.web;

import org.jdom2.Namespace;

/**
 * Constants used in the Web Application.
 * 
 */
public interface WebConstants {

	// pml namespace
	public static final String URI_PML = "http://reports.example/Report/PML"; //$NON-NLS-1$

	public static final Namespace NS_PML = Namespace.getNamespace("pml", URI_PML); //$NON-NLS-1$

	public static final String HTML_CHARACTER_ENCODING = "UTF-8";
	/**
	 * Built from the encoding constant, so header and encoding stay in step.
	 */
	public static final String HTML_CONTENT_TYPE = "text/html; charset=" + HTML_CHARACTER_ENCODING;

	public static final String XML_CHARACTER_ENCODING = "UTF-8";
	public static final String XML_CONTENT_TYPE = "text/xml; charset=" + XML_CHARACTER_ENCODING;

}

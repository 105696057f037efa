/*
 * The contract for writing an HTMLPage to a byte stream or a character writer, with an optional
 * base URL.
 */
package com.alvator.report2.html;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public interface IOutputter {
	
	String getBaseURL();
	
	public void output(HTMLPage page, OutputStream os) throws IOException;
	
	public void output(HTMLPage page, Writer w) throws IOException;
}

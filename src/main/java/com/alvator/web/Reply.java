/*
 * Serves page templates from the web root directory, expanding a small line-based directive
 * language into a WebContext's response writer. doReply picks the content type and disables
 * caching, getContents opens the file, and construct streams it line by line, recursing for each
 * #include.
 */
package com.alvator.web;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.jetty.IJettyLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

public class Reply
{
	public static void doReply(WebContext cxt, String file)
			throws IOException
	{
		String mimeType = "text/html";
		// Templates ending in .xsl are sent as text/xml; all others are sent as text/html.
		if (file.endsWith(".xsl"))
			mimeType = "text/xml";

		cxt.setNoCacheResponse();
		InputStream is = getContents(file);
		construct(cxt, is, mimeType, true);
	}
	
	/**
	 * Writes a page template line by line, handling the "$property",
	 * "#ifdef", "#ifndef", "#else", "#endif", "#include" and "#java" directives.
	 */
	protected static void construct(WebContext cxt, InputStream is, String mimeType, boolean initialPass)
			throws IOException
	{
		boolean pass = initialPass;
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
		Writer w = cxt.getWriter(mimeType);
		while (true) {
			String line = br.readLine();
			if (line == null)
				break;

			// Property lines are written whatever the pass flag says; "$ PAGE" outputs the escaped
			// PAGE property, or an empty line when it is unset.
			if (line.startsWith("$")) {
				if (cxt != null) {
					line = line.substring(1).trim();
					String value = cxt.getProperty(line, "");
					w.append(HTMLUtil.safeOutput(value));
					w.append('\n');
				}
			} else if (line.startsWith("#ifdef ")) {
				if (cxt != null) {
					line = line.substring(7).trim();
					// Conditions do not nest: #ifdef and #ifndef overwrite pass, #else flips it
					// and #endif sets it to true. Example: "#ifdef X", "a", "#else", "b", "#endif"
					// emits a when X is defined and b otherwise.
					pass = cxt.isDefined(line);
				}
				else
					pass = false;
			} else if (line.startsWith("#ifndef ")) {
				if (cxt != null) {
					line = line.substring(8).trim();
					pass = !cxt.isDefined(line);
				}
				else
					pass = true;
			} else if (line.startsWith("#else")) {
				pass = !pass;
			} else if (line.startsWith("#endif")) {
				pass = true;
			} else if (line.startsWith("#include ")) {
				if (pass) {
					line = line.substring(9);
					// An included file is read with a null mime type, and its recursive call
					// closes that file's own reader.
					construct(cxt, getContents(line), null, pass);
				}
			} else if (line.startsWith("#java ")) {
				if (pass && cxt != null) {
					line = line.substring(6).trim();
					cxt.render(line, w);
				}
			} else if (pass) {
				// Plain lines that pass the current condition go through ArgumentMap.substitute
				// before they are written.
				w.append(ArgumentMap.substitute(line, cxt));
				w.append('\n');
			}
		}
		} finally {
			br.close();
		}
	}
	
	public static InputStream getContents(String name)
			throws IOException
	{
		IJettyLauncher jl = Elixir.get(IJettyLauncher.class);
		// The name is trimmed and resolved under the web root, and a missing file raises
		// FileNotFoundException; the caller must close the returned stream.
		File file = new File(jl.getWebRootDir(), name.trim());
		return new FileInputStream(file);
	}
}

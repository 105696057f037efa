/*
 * Streams a file's text into the output unchanged, decoding it as UTF-8 again on every write call.
 */
package com.alvator.web.html;

import com.alvator.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

public class HTMLFileContent extends HTMLContent {
	private final File m_File;
	
	public HTMLFileContent(File f) {
		m_File = f;
	}

	@Override
	public void write(Writer w) throws IOException {
		InputStreamReader r = new InputStreamReader(new FileInputStream(m_File), "UTF-8");
		// The finally block closes the reader even when copying fails.
		try {
			FileUtil.copyStream(r, w, false);
		} finally {
			r.close();
		}
	}
}

package com.alvator.web.html;

import com.alvator.ers2.util.HTMLUtil;

import java.io.IOException;
import java.io.Writer;

/**
 * Text content that is made safe for HTML output when created.
 */
public class HTMLSafeText extends HTMLContent {
	public HTMLSafeText(String s) {
		m_Text = HTMLUtil.safeOutput(s);
	}
	
	@Override
	public void write(Writer w) throws IOException {
		w.write(m_Text);
	}
		
	@Override
	public String toString() {
		return m_Text;
	}
	
	private String m_Text;
}

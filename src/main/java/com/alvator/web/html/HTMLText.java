/*
 * Holds a text node that is written exactly as stored. When escaping is wanted, it is done before
 * construction through normalize, as HTMLElement.addText does.
 */
package com.alvator.web.html;

import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.Writer;

/**
 * Text content within an HTML page, written exactly as given.
 */
public class HTMLText extends HTMLContent {
	public HTMLText(String s) {
		m_Text = s;
	}
	
	@Override
	public void write(Writer w) throws IOException {
		w.write(m_Text);
	}
	
	public String getText() {
		return m_Text;
	}
	
	@Override
	public String toString() {
		return m_Text;
	}
	
	protected static String normalize(String s) {
		return StringUtil.findAndReplace(s, '<', "&lt;");
	}
	
	private String m_Text;
}

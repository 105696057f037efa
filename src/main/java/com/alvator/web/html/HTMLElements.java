/*
 * Groups content without a wrapping tag. write renders each item in insertion order, back to back,
 * with no line separator between them, unlike HTMLElement children.
 */
package com.alvator.web.html;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a group of HTML elements.
 */
public class HTMLElements extends HTMLContent {
	public HTMLElements() {}
	
	public void add(HTMLContent c) {
		m_Contents.add(c);
	}
	
	@Override
	public void write(Writer w) throws IOException {
		for (HTMLContent c : m_Contents)
			c.write(w);
	}
	
	private List<HTMLContent> m_Contents = new ArrayList<>();
}

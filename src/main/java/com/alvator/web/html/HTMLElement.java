/*
 * Models an HTML element as a tree node with a tag name, a lazily created attribute map, a style
 * that always exists, and a lazily created child list. Attribute and style values are escaped when
 * written. Text children are escaped, or left as they are, at the moment they are added.
 */
package com.alvator.web.html;

import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an element within an HTML document. Has a name, an optional
 * set of attributes, a style and optional children.
 */
public class HTMLElement extends HTMLContent {
	public HTMLElement(String name) {
		m_Name = name;
	}
	
	public String getName() {
		return m_Name;
	}
	
	/**
	 * Returns a read-only view, or an empty map when no attribute was ever set.
	 */
	public Map<String, String> getAttributes() {
		if (m_Attributes == null)
			return Collections.emptyMap();
		return Collections.unmodifiableMap(m_Attributes);
	}
	
	public void setAttribute(String name, String value) {
		if (m_Attributes == null)
			m_Attributes = new HashMap<>();
		m_Attributes.put(name, value);
	}
	
	public String getAttribute(String name) {
		if (m_Attributes == null)
			return null;
		return m_Attributes.get(name);
	}
	
	/**
	 * Concatenates with no separator, so appending "b" to "a" gives "ab". When StringUtil.isEmpty
	 * reports the current value empty, the new value replaces it.
	 */
	public void appendAttribute(String name, String value) {
		if (m_Attributes == null)
			m_Attributes = new HashMap<>();
		String original = m_Attributes.get(name);
		if (StringUtil.isEmpty(original))
			m_Attributes.put(name, value);
		else
			m_Attributes.put(name, original + value);
	}
	
	// creates a child with given name
	public HTMLElement addChild(String name) {
		return addChild(new HTMLElement(name));
	}
	
	/**
	 * Returns its argument typed as passed in, so callers can keep configuring the child, as
	 * addChild("col").setAttribute(...) does.
	 */
	public <T extends HTMLContent> T addChild(T e) {
		if (m_Children == null)
			m_Children = new ArrayList<>();
		m_Children.add(e);
		return e;
	}
	
	// merges the given style into this element's style
	public void addStyle(Style style) {
		m_Style.add(style);
	}
	
	public Style getStyle() {
		return m_Style;
	}
	
	// add text with '<' escaped
	public void addText(String text) {
		if (m_Children == null)
			m_Children = new ArrayList<>();
		m_Children.add(new HTMLText(HTMLText.normalize(text)));
	}
	
	// add text as-is, without escaping
	public void addRawText(String text) {
		if (m_Children == null)
			m_Children = new ArrayList<>();
		m_Children.add(new HTMLText(text));
	}
	
	@Override
	public void write(Writer w) throws IOException {
		// Every element gets an explicit closing tag. An element p holding text hi writes "<p >",
		// a line separator, "hi", a line separator, then "</p>".
		w.write("<" + m_Name + " ");
		if (m_Attributes != null)
			writeAttributes(w);
		
		// The style attribute is written only when at least one style entry exists.
		if (m_Style.size() > 0)
			w.write("style=" + '"' + escapeAttribute(m_Style.toString()) + '"' + " ");
		
		w.write(">");
		w.write(HTMLPage.NL);
		
		if (m_Children != null)
			writeChildren(w);
		
		w.write("</" + m_Name + ">");
	}
	
	public List<HTMLContent> getChildren() {
		if (m_Children == null)
			return Collections.emptyList();
		return Collections.unmodifiableList(m_Children);
	}
	
	/** Returns children with the given name. */
	public List<HTMLElement> getChildren(String name) {
		if (m_Children == null)
			return Collections.emptyList();
		List<HTMLElement> ret = new ArrayList<>();
		for (HTMLContent c : m_Children) {
			if (c instanceof HTMLElement) {
				HTMLElement e = (HTMLElement) c;
				if (name.equals(e.getName()))
					ret.add(e);
			}
		}
		return ret;
	}
	
	@Override
	public String toString() {
		StringWriter sw = new StringWriter();
		try {
			// An IOException, such as one from file-backed content, leaves the partial output
			// followed by the error text instead of propagating.
			write(sw);
		} catch (IOException ex) {
			sw.write("Error: " + ex);
		}
		return sw.toString();
	}
	
	protected void writeAttributes(Writer w) throws IOException {
		// Because the map is a HashMap, attribute order in the output is not fixed.
		for (Map.Entry<String, String> entry : m_Attributes.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			
			w.write(name + "=" + '"' + escapeAttribute(value) + '"' + " ");
		}
	}
	
	private static String escapeAttribute(String s) {
		if (s == null)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	protected void writeChildren(Writer w) throws IOException {
		for (HTMLContent c : m_Children) {
			c.write(w);
			w.write(HTMLPage.NL);
		}
	}
	
	protected String normalize(String s) {
		return StringUtil.findAndReplace(s, '<', "&lt;");
	}
	
	private String m_Name;	
	private HashMap<String, String> m_Attributes;
	private Style m_Style = new Style();
	private List<HTMLContent> m_Children;
}

/*
 * Collects CSS properties keyed by name, so re-adding a name replaces it. They are rendered as an
 * inline declaration list.
 */
package com.alvator.web.html;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Style {	
	public int size() {
		return m_Elements.size();
	}
	
	public void add(StyleElement e) {
		m_Elements.put(e.getName(), e);
	}
	
	public void add(String name, String value) {
		m_Elements.put(name, new StyleElement(name, value));
	}
	
	public void addpx(String name, int value) {
		// A value of 5 for left is stored as the text "5px".
		m_Elements.put(name, new StyleElement(name, value + "px"));
	}
	
	public void addRect(Rectangle rc) {
		addpx("left", rc.x);
		addpx("top", rc.y);
		addpx("width", rc.width);
		addpx("height", rc.height);
	}
	
	public void add(Style style) {
		// Entries of the other style win on name clashes, and the same StyleElement objects are
		// shared rather than copied.
		for (Map.Entry<String, StyleElement> e : style.m_Elements.entrySet())
			m_Elements.put(e.getKey(), e.getValue());
	}
	
	public void remove(String name) {
		m_Elements.remove(name);
	}
	
	@Override 
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// The TreeMap yields entries sorted by name, and every entry, including the last, is
		// followed by "; ".
		Iterator<StyleElement> it = m_Elements.values().iterator();
		while (it.hasNext()) {
			StyleElement element = it.next();
			element.appendTo(sb);
			sb.append("; ");
		}
		
		return sb.toString();
	}

	private Map<String, StyleElement> m_Elements = new TreeMap<String, StyleElement>();
}

/*
 * A small HTML tree node made of a tag name, an attribute map and an ordered list of children.
 * Children mix nested HTMLElement nodes with plain String text. The map and the list are created
 * only on the first add. Readers get unmodifiable views, or empty ones when nothing was added.
 * Text from addText has its '<' escaped. Text from addRawText and markup from addElement are
 * stored unchanged for an outputter to write.
 */
package com.alvator.report2.html;

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HTMLElement {
	
	public HTMLElement(String name) {
		m_Name = name;
	}
	
	public String getName() { return m_Name; }
	
	public Map<String,String> getAttributes() {
		if (m_Attributes==null) { return Collections.emptyMap(); }
		return Collections.unmodifiableMap(m_Attributes);
	}
	
	/**
	 * Each item is either an HTMLElement or a String, so callers must check the type of each one.
	 */
	public Iterator<Object> getChildren() {
		if (m_Children==null) { return Collections.emptyList().iterator(); }
		return Collections.unmodifiableList(m_Children).iterator();
	}
	
	public void addAttribute(String name, String value) {
		if (m_Attributes==null) { m_Attributes=new HashMap<String,String>(); }
		// A second value for the same name replaces the first, so only the last addStyle call
		// survives.
		m_Attributes.put(name,value);
	}
	
	public String getAttribute(String name) {
		if (m_Attributes==null) { return null; }
		return m_Attributes.get(name);
	}
	
	public HTMLElement addChild(String name) {
		return addChild(new HTMLElement(name));
	}
	
	/**
	 * Returns the element it was given, so a caller can add a child and then fill it.
	 */
	public HTMLElement addChild(HTMLElement e) {
		if (m_Children==null) { m_Children=new ArrayList<>(); }
		m_Children.add(e);
		return e;
	}
	
	public void addStyle(Style style) {
		addAttribute("style",style.toString());
	}
	
	public void addText(String text) {
		if (m_Children==null) { m_Children=new ArrayList<>(); }
		m_Children.add(normalize(text));
	}
	
	public void addRawText(String text) {
		if (m_Children==null) { m_Children=new ArrayList<>(); }
		m_Children.add(text);
	}
	
	/**
	 * The JDOM element is serialized with XMLOutputter's default format and stored as a raw
	 * string. On IOException the element is dropped and only a warning is logged.
	 */
	public void addElement(Element element) {
		StringWriter sw = new StringWriter();
		XMLOutputter out = new XMLOutputter();
		try {
			out.output(element,sw);
			if (m_Children==null) { m_Children=new ArrayList<>(); }
			m_Children.add(sw.toString());
		} catch (IOException ex) {
			m_Log.warn("Can't add element "+element.getName());
		}
	}
	
	
	/**
	 * Only '<' is replaced, so "a<b & c" becomes "a&lt;b & c".
	 */
	protected String normalize(String s) {
		return StringUtil.findAndReplace(s,'<',"&lt;");
	}
	
	private final String m_Name;
	private HashMap<String,String> m_Attributes;
	private List<Object> m_Children;
	
	private static final Logger m_Log = Logger.getLogger(HTMLElement.class);
}

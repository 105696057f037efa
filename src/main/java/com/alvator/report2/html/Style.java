/*
 * Collects CSS declarations keyed by property name in a TreeMap, so adding a name again replaces
 * its entry and toString writes the entries in name order, each followed by "; ". The style class
 * is held apart and is not written by toString.
 */
package com.alvator.report2.html;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Style {
	
	public Style(){
		// do nothing
	}
	
	
	public void add(StyleElement e){
		m_Elements.put(e.getName(), e);
	}
	
	
	public void add(String name,String value){
		m_Elements.put(name, new StyleElement(name, value));
	}
	
	
	public void remove(String name){
		m_Elements.remove(name);
	}
	
	
	public void setStyleClass(String cls){
		m_StyleClass = cls;
	}
	
	
	public String getStyleClass(){
		return m_StyleClass;
	}
	
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		Iterator<StyleElement> it = m_Elements.values().iterator();
		while (it.hasNext()) {
			StyleElement element = it.next();
			element.appendTo(sb);
			sb.append("; ");
		}
		return sb.toString();
	}
	
	
	private Map<String, StyleElement> m_Elements = new TreeMap<String, StyleElement>();
	private String m_StyleClass;
	

}

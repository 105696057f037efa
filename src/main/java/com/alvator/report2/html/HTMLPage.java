/*
 * Holds one generated page: an html root with a head, whose first child is the title, and a body,
 * plus the file and link names. Head helpers append link, meta and script elements and a single
 * style element created on first use. getTextClass and getRectClass turn each distinct style
 * string into a generated CSS class rule. pushBody and popBody move the insertion point into
 * nested elements and back, so calls must be balanced. X and Y offsets accumulate a position for
 * callers.
 */
package com.alvator.report2.html;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class HTMLPage {
	
	public HTMLPage(String title, String filename, String linkname) {
		m_Filename = filename;
        m_Linkname = linkname;
		m_Root = new HTMLElement("html");
		m_Head = m_Root.addChild("head");
        HTMLElement titleElement = m_Head.addChild("title");
        // The title goes through addText, so a '<' in it is escaped.
        titleElement.addText(title);
        m_Body = m_Root.addChild("body");
	}
	
	public void addStylesheet(String name) {
		HTMLElement link = m_Head.addChild("link");
		link.addAttribute("href",name);
		link.addAttribute("rel","stylesheet");
		link.addAttribute("type","text/css");
	}

    /**
     * Each rule is added as its own text child, so addStyle(".a","color:red") appends
     * ".a{color:red}" followed by a line break.
     */
    public void addStyle(String name, String value) {
        if (m_HeadStyle==null) {
            m_HeadStyle = m_Head.addChild("style");
            m_HeadStyle.addAttribute("type","text/css");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name); sb.append("{"); sb.append(value); sb.append('}'); sb.append(NL);
        m_HeadStyle.addText(sb.toString());
    }
    
    public void addHttpEquivTag(String name, String content) {
		HTMLElement script = m_Head.addChild("meta");
		script.addAttribute("http-equiv",name);
		script.addAttribute("content",content);
	}
	
	public void addMetaTag(String name, String content) {
		HTMLElement script = m_Head.addChild("meta");
		script.addAttribute("name",name);
		script.addAttribute("content",content);
	}
	
	public void addJavaScript(String name) {
		HTMLElement script = m_Head.addChild("script");
		script.addAttribute("type","text/javascript");
		script.addAttribute("src",name);
	}
	
	/**
	 * Equal style strings share one class. Names are numbered from the map size, so the first is
	 * elx-text-0. Text and rect classes keep separate counters.
	 */
	public String getTextClass(Style s) { 
		String key = s.toString();
		String cls = m_TextStyles.get(key);
		if (cls!=null) { return cls; }
		String newCls = "elx-text-"+m_TextStyles.size();
		m_TextStyles.put(key,newCls);
		addStyle("."+newCls,key);
		return newCls;
	}
	
	public String getRectClass(Style s) {
		String key = s.toString();
		String cls = m_RectStyles.get(key);
		if (cls!=null) { return cls; }
		String newCls = "elx-rect-"+m_RectStyles.size();
		m_RectStyles.put(key,newCls);
		addStyle("."+newCls,key);
		return newCls;
	}
	
	/**
	 * The new element is added under the current insertion point and becomes the new insertion
	 * point. The previous one is saved for popBody.
	 */
	public HTMLElement pushBody(String name) {
		m_BodyStack.push(m_Body);
		m_Body = m_Body.addChild(name);
		return m_Body;
	}
	
	/**
	 * Calling popBody more times than pushBody empties the stack, and Stack.pop then throws
	 * EmptyStackException.
	 */
	public void popBody() {
		m_Body = m_BodyStack.pop();
	}
	
	public String getFilename() { return m_Filename; }

    public String getLinkname() { return m_Linkname; }

	public HTMLElement getHead() { return m_Head; }
	
	/**
	 * After pushBody this returns the current nested element, not the body tag itself.
	 */
	public HTMLElement getBody() { return m_Body; }
	
	public int getX() { return m_X; }
	
	public int getY() { return m_Y; }
	
	/**
	 * Offsets only accumulate; nothing in this class resets them.
	 */
	public void offsetX(int dx) { m_X+=dx; }
	
	public void offsetY(int dy) { m_Y+=dy; }
	
    protected int m_X;
    protected int m_Y;
	protected HTMLElement m_Root;
	protected HTMLElement m_Head;
    protected HTMLElement m_HeadStyle;
	protected HTMLElement m_Body;
	protected String m_Filename;
    protected String m_Linkname;
	protected Stack<HTMLElement> m_BodyStack = new Stack<>();
	protected Map<String,String> m_TextStyles = new HashMap<>();
	protected Map<String,String> m_RectStyles = new HashMap<>();
	protected static final String NL = System.getProperty("line.separator");
}

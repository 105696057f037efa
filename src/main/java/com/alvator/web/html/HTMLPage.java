/*
 * Builds a whole page: the constructor creates an html root with a head holding the title and an
 * empty body. Helpers add stylesheet links and scripts to the head. Body content goes to a current
 * insertion element, which pushBody moves into a new child and popBody restores. write emits the
 * doctype line, then the element tree.
 */
package com.alvator.web.html;

import java.io.IOException;
import java.io.Writer;
import java.util.Stack;

public class HTMLPage {
	public static final String STRICT = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\"" + "\"http://www.w3.org/TR/REC-html40/strict.dtd\">";

	public HTMLPage(String title) {
		m_Root = new HTMLElement("html");
		
		m_Head = m_Root.addChild("head");
		
		HTMLElement titleElement = m_Head.addChild("title");
		titleElement.addText(title);
		
		m_Body = m_Root.addChild("body");
	}

	public void addStylesheet(String name) {
		HTMLElement link = m_Head.addChild("link");
		link.setAttribute("href", name);
		link.setAttribute("rel", "stylesheet");
		link.setAttribute("type", "text/css");
	}
	
	public void addJavaScript(String name) {
		HTMLElement script = m_Head.addChild("script");
		script.setAttribute("type", "text/javascript");
		script.setAttribute("src", name);
	}
	
	public void addJavaScriptInline(String code) {
		HTMLElement script = m_Head.addChild("script");
		script.setAttribute("type", "text/javascript");
		script.addText(code);
	}
	
	// pushes body onto stack, then adds to that
	public HTMLElement pushBody(String name) {
		// Each push must be matched by one popBody, since popping more than was pushed makes
		// Stack.pop throw EmptyStackException.
		m_BodyStack.push(m_Body);
		m_Body = m_Body.addChild(name);
		return m_Body;
	}
	
	// pops body from stack
	public void popBody() {
		m_Body = m_BodyStack.pop();
	}
	
	public HTMLElement getHead() {
		return m_Head;
	}
	
	/**
	 * After pushBody this is the innermost pushed element, not the body element itself.
	 */
	public HTMLElement getBody() {
		return m_Body;
	}
	
	public void write(Writer w) throws IOException {
		w.write(m_DocType);
		w.write(NL);
		
		m_Root.write(w);
		
		w.write(NL);
	}
		
	/**
	 * Protected, so a subclass can emit a different doctype.
	 */
	protected String m_DocType = STRICT;
	protected HTMLElement m_Root;
	protected HTMLElement m_Head;
	protected HTMLElement m_Body;
	
	protected Stack<HTMLElement> m_BodyStack = new Stack<>();
	
	protected final static String NL = System.getProperty("line.separator");
}

package com.alvator.web.html;

/**
 * A style element holding named style rules.
 */
public class StyleSheet extends HTMLElement {
	public StyleSheet() {
		super("style");
		setAttribute("type", "text/css");
	}
	
	public void addStyle(String name, Style s) {
		addRawText(name + " { " + s + " } ");
	}
}

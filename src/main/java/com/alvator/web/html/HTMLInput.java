/*
 * Builds a text input, where a null initial text becomes an empty value attribute.
 */
package com.alvator.web.html;

public class HTMLInput extends HTMLElement {
	public HTMLInput(String name, String txt) {
		super("input");
		setAttribute("name", name);
		setAttribute("type", "text");
		setAttribute("value", txt != null ? txt : "");
	}
}

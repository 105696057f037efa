/*
 * Builds a password input whose value attribute holds the given text.
 */
package com.alvator.web.html;

public class HTMLPassword extends HTMLElement {
	public HTMLPassword(String name, String txt) {
		super("input");
		setAttribute("name", name);
		setAttribute("type", "password");
		setAttribute("value", txt);
	}
}

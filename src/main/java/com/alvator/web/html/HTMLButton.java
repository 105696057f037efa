/*
 * Builds a named button element with an escaped text label and an optional script run on click.
 */
package com.alvator.web.html;

public class HTMLButton extends HTMLElement {
	public HTMLButton(String name, String label) {
		super("button");
		setAttribute("name", name);
		addText(label);
	}
	
	public HTMLButton(String name, String label, String action) {
		this(name, label);
		setOnClickAction(action);
	}
	
	public void setOnClickAction(String action) {
		setAttribute("onclick", action);
	}
}

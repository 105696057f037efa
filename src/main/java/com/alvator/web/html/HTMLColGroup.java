/*
 * Builds a colgroup element, where each addColumn call appends one col child with the given width.
 */
package com.alvator.web.html;

public class HTMLColGroup extends HTMLElement {
	public HTMLColGroup() {
		super("colgroup");
	}
	
	public void addColumn(String width) {
		addChild("col")
			.setAttribute("width", width);
	}
}

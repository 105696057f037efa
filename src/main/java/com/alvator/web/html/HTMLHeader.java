/*
 * Builds a heading whose tag is h plus the number, so 2 gives h2. The text is added without
 * escaping.
 */
package com.alvator.web.html;

public class HTMLHeader extends HTMLElement {
	public HTMLHeader(int no, String text) {
		super("h" + no);
		
		addChild(new HTMLText(text));
	}
}

/*
 * Builds a checkbox input whose value attribute carries the given text. The checked attribute is
 * written only when checked is true.
 */
package com.alvator.web.html;

public class HTMLCheckbox extends HTMLElement {
	public HTMLCheckbox(String name, String txt, boolean checked) {
		super("input");
		setAttribute("name", name);
		setAttribute("type", "checkbox");
		setAttribute("value", txt);
		if (checked)
			setAttribute("checked", "checked");
	}
}

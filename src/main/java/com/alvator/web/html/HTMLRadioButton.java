/*
 * Builds a radio input, where buttons sharing a name form one group. The checked attribute is
 * written only when checked is true.
 */
package com.alvator.web.html;

public class HTMLRadioButton extends HTMLElement {
	public HTMLRadioButton(String name, String value, boolean checked) {
		super("input");
		setAttribute("type", "radio");
		setAttribute("name", name);
		setAttribute("value", value);
		if (checked)
			setAttribute("checked", "checked");
	}
}

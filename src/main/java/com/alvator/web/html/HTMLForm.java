package com.alvator.web.html;

/**
 * A form element posting to an action url. Hidden fields and submit buttons are written as given:
 * callers pass values that are already safe for HTML; only a double quote is escaped so the value
 * cannot leave its attribute.
 */
public class HTMLForm extends HTMLElement {
	/** A form sent with "post". */
	public HTMLForm(String action) {
		this(action, "post");
	}

	public HTMLForm(String action, String method) {
		super("form");
		setAttribute("action", action);
		setAttribute("method", method);
	}

	public void addHidden(String name, String value) {
		addRawText("<input type=\"hidden\" name=\"" + quote(name) + "\" value=\"" + quote(value) + "\">");
	}

	/** A submit button whose value (and label) is value, sent under name. */
	public void addSubmit(String name, String value) {
		addRawText("<input type=\"submit\" name=\"" + quote(name) + "\" value=\"" + quote(value) + "\">");
	}

	private static String quote(String s) {
		if (s == null)
			return "";
		return s.replace("\"", "&quot;");
	}
}

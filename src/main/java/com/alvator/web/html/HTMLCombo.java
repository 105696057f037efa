/*
 * Builds a select element with one option child per choice, and each option's text is escaped as
 * it is added. Two-column arrays supply a submitted value and a separate display label. An
 * optional selected argument marks the option that matches it.
 */
package com.alvator.web.html;

public class HTMLCombo extends HTMLElement {
	public HTMLCombo(String name, String[] choices) {
		super("select");
		setAttribute("name", name);
		for (String choice : choices)
			addChild(new Option(choice));
	}
	
	public HTMLCombo(String name, String[] choices, String selected) {
		super("select");
		setAttribute("name", name);
		for (String choice : choices) {
			Option o = addChild(new Option(choice));
			// Matching is on the display text, since these options carry no value attribute.
			if (choice.equals(selected))
				o.setAttribute("selected", "true");
		}
	}
	
	public HTMLCombo(String name, String[][] choices) {
		super("select");
		setAttribute("name", name);
		// Each row must hold at least two entries: index 0 is the value and index 1 is the label.
		for (int i = 0; i < choices.length; i++) {
			Option option = new Option(choices[i][1]);
			option.setAttribute("value", choices[i][0]);
			addChild(option);
		}
	}
	
	public HTMLCombo(String name, String[][] choices, String selected) {
		super("select");
		setAttribute("name", name);
		for (int i = 0; i < choices.length; i++) {
			Option option = new Option(choices[i][1]);
			option.setAttribute("value", choices[i][0]);
			// Here selected is compared with the value column, not the label. For example, with
			// choices {{"1","One"}} and selected "1", the One option is marked.
			if (choices[i][0].equals(selected))
				option.setAttribute("selected", "true");
			addChild(option);
		}
	}
	
	public static class Option extends HTMLElement {
		public Option(String text) {
			super("option");
			addText(text);
		}
	}
}

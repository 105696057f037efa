package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.RegExp;

import javax.swing.JTextField;

/**
 * Edits a RegExp attribute: the pattern values must match.
 */
public class RegExpPanel extends AbstractDataAttributePanel {

	public RegExpPanel() {
		super("RegExp");
		addRow("Pattern:", m_Pattern, false);
	}

	@Override
	public void setAttribute(DataAttribute da) {
		m_Pattern.setText((da instanceof RegExp) ? ((RegExp) da).getPattern() : "");
	}

	@Override
	public DataAttribute getAttribute() {
		return new RegExp(m_Pattern.getText());
	}

	private final JTextField m_Pattern = new JTextField(20);
}

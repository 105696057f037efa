package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Enumeration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits an Enumeration attribute: the allowed values, one a line. Empty lines are left out.
 */
public class EnumerationPanel extends AbstractDataAttributePanel {

	public EnumerationPanel() {
		super("Enumeration");
		addRow("Values:", new JScrollPane(m_Choices), true);
	}

	@Override
	public void setAttribute(DataAttribute da) {
		StringBuilder sb = new StringBuilder();
		if (da instanceof Enumeration) {
			for (String s : ((Enumeration) da).getChoices()) {
				sb.append(s).append('\n');
			}
		}
		m_Choices.setText(sb.toString());
	}

	@Override
	public DataAttribute getAttribute() {
		List<String> choices = new ArrayList<String>();
		for (String line : m_Choices.getText().split("\r?\n")) {
			if (line.length() > 0) {
				choices.add(line);
			}
		}
		return new Enumeration(choices);
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		m_Choices.setEnabled(b);
	}

	private final JTextArea m_Choices = new JTextArea(6, 20);
}

package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Format;

import javax.swing.JTextField;

/**
 * Edits a Format attribute: the format pattern.
 */
public class FormatPanel extends AbstractDataAttributePanel {

	public FormatPanel() {
		super("Format");
		addRow("Format:", m_Format, false);
	}

	@Override
	public void setAttribute(DataAttribute da) {
		m_Format.setText((da instanceof Format) ? ((Format) da).getFormat() : "");
	}

	@Override
	public DataAttribute getAttribute() {
		return new Format(m_Format.getText());
	}

	private final JTextField m_Format = new JTextField(20);
}

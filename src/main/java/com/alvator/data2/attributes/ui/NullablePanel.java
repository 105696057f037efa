package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Nullable;

import javax.swing.JCheckBox;

/**
 * Edits a Nullable attribute: whether the column may hold no value.
 */
public class NullablePanel extends AbstractDataAttributePanel {

	public NullablePanel() {
		super("Nullable");
		addRow(null, m_Nullable, false);
	}

	@Override
	public void setAttribute(DataAttribute da) {
		m_Nullable.setSelected(!(da instanceof Nullable) || ((Nullable) da).isNullable());
	}

	@Override
	public DataAttribute getAttribute() {
		return new Nullable(m_Nullable.isSelected());
	}

	private final JCheckBox m_Nullable = new JCheckBox("Nullable", true);
}

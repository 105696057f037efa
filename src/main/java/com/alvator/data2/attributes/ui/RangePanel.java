package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.attributes.Range;

import javax.swing.JTextField;

/**
 * Edits a Range attribute: the lowest and highest values allowed.
 */
public class RangePanel extends AbstractDataAttributePanel {

	public RangePanel() {
		super("Range");
		addRow("Minimum:", m_Min, false);
		addRow("Maximum:", m_Max, false);
	}

	@Override
	public void setAttribute(DataAttribute da) {
		Range r = (da instanceof Range) ? (Range) da : null;
		m_Min.setText(r != null ? r.getMin() : "");
		m_Max.setText(r != null ? r.getMax() : "");
	}

	@Override
	public DataAttribute getAttribute() {
		return new Range(m_Min.getText(), m_Max.getText());
	}

	private final JTextField m_Min = new JTextField(20);
	private final JTextField m_Max = new JTextField(20);
}

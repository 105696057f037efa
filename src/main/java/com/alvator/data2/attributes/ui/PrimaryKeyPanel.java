package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jdom2.Element;

/**
 * Edits a PrimaryKey attribute: the key's name and the column's position in the key (0 for
 * none).
 */
public class PrimaryKeyPanel extends AbstractDataAttributePanel {

	public PrimaryKeyPanel() {
		super("PrimaryKey");
		addRow("Key name:", m_KeyName, false);
		addRow("Position:", m_Seq, false);
	}

	@Override
	public void setAttribute(DataAttribute da) {
		Element e = settingsOf(da);
		m_KeyName.setText((e == null) ? "" : e.getAttributeValue("key-name", ""));
		int seq = 0;
		try {
			seq = (e == null) ? 0 : Integer.parseInt(e.getAttributeValue("seq", "0").trim());
		} catch (NumberFormatException ex) {
			seq = 0;
		}
		m_Seq.setValue(Integer.valueOf(Math.max(0, seq)));
	}

	@Override
	public DataAttribute getAttribute() {
		Element e = new Element("attribute");
		String name = m_KeyName.getText().trim();
		if (name.length() > 0) {
			e.setAttribute("key-name", name);
		}
		int seq = ((Number) m_Seq.getValue()).intValue();
		if (seq > 0) {
			e.setAttribute("seq", String.valueOf(seq));
		}
		return build(e);
	}

	private final JTextField m_KeyName = new JTextField(20);
	private final JSpinner m_Seq = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
}

package com.alvator.data2.attributes.ui;

import com.alvator.data2.DataAttribute;

import java.sql.DatabaseMetaData;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdom2.Element;

/**
 * Edits a ForeignKey attribute: the referenced table and column, the constraint's name and what
 * happens to the column when the referenced key is updated or deleted (the JDBC rules).
 */
public class ForeignKeyPanel extends AbstractDataAttributePanel {

	private static final String[] RULES = { "Cascade", "Restrict", "Set Null", "No Action", "Set Default" };
	private static final int[] RULE_IDS = { DatabaseMetaData.importedKeyCascade,
		DatabaseMetaData.importedKeyRestrict, DatabaseMetaData.importedKeySetNull,
		DatabaseMetaData.importedKeyNoAction, DatabaseMetaData.importedKeySetDefault };

	public ForeignKeyPanel() {
		super("ForeignKey");
		addRow("Table:", m_Table, false);
		addRow("Column:", m_Column, false);
		addRow("Constraint:", m_Constraint, false);
		addRow("On update:", m_Update, false);
		addRow("On delete:", m_Delete, false);
	}

	@Override
	public void setAttribute(DataAttribute da) {
		Element e = settingsOf(da);
		m_Table.setText((e == null) ? "" : e.getAttributeValue("table", ""));
		m_Column.setText((e == null) ? "" : e.getAttributeValue("column", ""));
		m_Constraint.setText((e == null) ? "" : e.getAttributeValue("constraint-name", ""));
		m_Update.setSelectedIndex(ruleIndex((e == null) ? null : e.getAttributeValue("update-rule")));
		m_Delete.setSelectedIndex(ruleIndex((e == null) ? null : e.getAttributeValue("delete-rule")));
	}

	private static int ruleIndex(String s) {
		int rule = 0;
		try {
			rule = (s == null) ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			rule = 0;
		}
		for (int i = 0; i < RULE_IDS.length; i++) {
			if (RULE_IDS[i] == rule) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public DataAttribute getAttribute() {
		Element e = new Element("attribute");
		set(e, "table", m_Table.getText());
		set(e, "column", m_Column.getText());
		set(e, "constraint-name", m_Constraint.getText());
		e.setAttribute("update-rule", String.valueOf(RULE_IDS[Math.max(0, m_Update.getSelectedIndex())]));
		e.setAttribute("delete-rule", String.valueOf(RULE_IDS[Math.max(0, m_Delete.getSelectedIndex())]));
		return build(e);
	}

	private static void set(Element e, String name, String value) {
		if (value != null && value.trim().length() > 0) {
			e.setAttribute(name, value.trim());
		}
	}

	private final JTextField m_Table = new JTextField(20);
	private final JTextField m_Column = new JTextField(20);
	private final JTextField m_Constraint = new JTextField(20);
	private final JComboBox<String> m_Update = new JComboBox<String>(RULES);
	private final JComboBox<String> m_Delete = new JComboBox<String>(RULES);
}

package com.alvator.data2.attributes;

import com.alvator.data2.DataAttribute;

import org.jdom2.Element;

/**
 * Marks a column as referring to a column of another table, as part of a named constraint with
 * JDBC update and delete rules (java.sql.DatabaseMetaData.importedKey* values). Saved as
 * &lt;ds:attribute name="ForeignKey" table=".." column=".." constraint-name=".." update-rule=".."
 * delete-rule=".."/&gt;.
 */
public class ForeignKey extends DataAttribute {

	public ForeignKey() {
	}

	/** The referenced table. */
	public String getTable() {
		return m_Table;
	}

	/** The referenced column. */
	public String getColumn() {
		return m_Column;
	}

	/** Name of the foreign key constraint, or null. */
	public String getConstraintName() {
		return m_ConstraintName;
	}

	public int getUpdateRule() {
		return m_UpdateRule;
	}

	public int getDeleteRule() {
		return m_DeleteRule;
	}

	@Override
	public String getName() {
		return "ForeignKey";
	}

	@Override
	public String getRenderableValue() {
		return (m_Column == null) ? String.valueOf(m_Table) : m_Table + "." + m_Column;
	}

	@Override
	protected void load(Element e) {
		m_Table = e.getAttributeValue("table");
		m_Column = e.getAttributeValue("column");
		m_ConstraintName = e.getAttributeValue("constraint-name");
		m_UpdateRule = toInt(e.getAttributeValue("update-rule"));
		m_DeleteRule = toInt(e.getAttributeValue("delete-rule"));
	}

	private static int toInt(String s) {
		try {
			return (s == null) ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	@Override
	protected void save(Element e) {
		if (m_Table != null) {
			e.setAttribute("table", m_Table);
		}
		if (m_Column != null) {
			e.setAttribute("column", m_Column);
		}
		if (m_ConstraintName != null) {
			e.setAttribute("constraint-name", m_ConstraintName);
		}
		e.setAttribute("update-rule", String.valueOf(m_UpdateRule));
		e.setAttribute("delete-rule", String.valueOf(m_DeleteRule));
	}

	private String m_Table;
	private String m_Column;
	private String m_ConstraintName;
	private int m_UpdateRule;
	private int m_DeleteRule;
}

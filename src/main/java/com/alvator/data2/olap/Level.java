package com.alvator.data2.olap;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.grouping.GrouperFactory;

import java.util.Locale;

/**
 * One grouping step of a dimension: the field it groups, how its groups are sorted ("None",
 * "Ascending", "Descending", optionally "-Lexicographic") and formed (a GrouperFactory group-on with
 * its setting), the name its group value is known by, the title of its totals and whether they
 * are shown.
 */
public class Level {

	/** A level showing totals, with no total title. */
	public Level(String name, String sortOrder, String groupOn, String groupData, String derivedField) {
		this(name, sortOrder, groupOn, groupData, derivedField, null, true);
	}

	public Level(String name, String sortOrder, String groupOn, String groupData, String derivedField,
			String totalTitle, boolean showTotals) {
		m_Name = name;
		m_SortOrder = (sortOrder == null || sortOrder.length() == 0) ? "Ascending" : sortOrder;
		m_GroupOn = (groupOn == null || groupOn.length() == 0) ? "Each Value" : groupOn;
		m_GroupData = groupData;
		m_DerivedField = derivedField;
		m_TotalTitle = totalTitle;
		m_ShowTotals = showTotals;
	}

	public String getName() {
		return m_Name;
	}

	public String getSortOrder() {
		return m_SortOrder;
	}

	public String getGroupOn() {
		return m_GroupOn;
	}

	public String getGroupData() {
		return m_GroupData;
	}

	public String getDerivedField() {
		return m_DerivedField;
	}

	/** The derived field if there is one, else the level's field. */
	public String getColumnName() {
		return (m_DerivedField != null && m_DerivedField.length() > 0) ? m_DerivedField : m_Name;
	}

	public String getTotalTitle() {
		return m_TotalTitle;
	}

	public boolean isShowTotals() {
		return m_ShowTotals;
	}

	/** The type of the group values for a field of the given type. */
	public DataType getGroupType(DataType type) {
		if (type == null) {
			return DataType.UNKNOWN;
		}
		return "None".equals(m_GroupOn) ? type : GrouperFactory.getGroupType(m_GroupOn, type);
	}

	/** Turns field values into group values for a field of the given type. */
	GrouperFactory.Grouper getGrouper(DataType type) {
		if (type == null || "None".equals(m_GroupOn)) {
			return null;
		}
		return GrouperFactory.getGrouper(m_GroupOn, m_GroupData, type);
	}

	/** -1 for descending, 1 for ascending, 0 for unsorted. */
	int getDirection() {
		String s = m_SortOrder.toLowerCase(Locale.ENGLISH);
		return s.startsWith("asc") ? 1 : (s.startsWith("desc") ? -1 : 0);
	}

	boolean isLexicographic() {
		return m_SortOrder.toLowerCase(Locale.ENGLISH).endsWith("lexicographic");
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private final String m_Name;
	private final String m_SortOrder;
	private final String m_GroupOn;
	private final String m_GroupData;
	private final String m_DerivedField;
	private final String m_TotalTitle;
	private final boolean m_ShowTotals;
}

package com.alvator.data2.grouping;

/**
 * How to sort and group on one field. The sort order is "None", "Ascending",
 * "Ascending-Lexicographic", "Descending" or "Descending-Lexicographic"; the group-on is one of
 * GrouperFactory's names with groupData as its setting (an interval, a range width, a prefix
 * length or "start,end"). A derived field name adds the group value as a column of that name.
 */
public class GroupDefinition {

	/** Ascending, grouping on each value. */
	public GroupDefinition(String name) {
		this(name, "Ascending");
	}

	/** Grouping on each value. */
	public GroupDefinition(String name, String sortOrder) {
		this(name, sortOrder, "Each Value", null);
	}

	public GroupDefinition(String name, String sortOrder, String groupOn, String groupData) {
		this(name, sortOrder, groupOn, groupData, null);
	}

	public GroupDefinition(String name, String sortOrder, String groupOn, String groupData,
			String derivedFieldName) {
		m_Name = name;
		m_SortOrder = (sortOrder == null) ? "None" : sortOrder;
		m_GroupOn = (groupOn == null) ? "None" : groupOn;
		m_GroupData = groupData;
		m_DerivedFieldName = derivedFieldName;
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

	/** The name of the column the group value is added as, or null for none. */
	public String getDerivedFieldName() {
		return m_DerivedFieldName;
	}

	@Override
	public String toString() {
		return m_Name + " " + m_SortOrder + " " + m_GroupOn
			+ ((m_GroupData == null) ? "" : "(" + m_GroupData + ")");
	}

	private final String m_Name;
	private final String m_SortOrder;
	private final String m_GroupOn;
	private final String m_GroupData;
	private final String m_DerivedFieldName;
}

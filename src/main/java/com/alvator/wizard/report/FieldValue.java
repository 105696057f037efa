/*
 * Holds one field's name and type plus the Group options the wizard edits for it; equality and
 * hashing use only name and type.
 */
package com.alvator.wizard.report;

import com.alvator.report2.raw.model.Group;

class FieldValue
{
	public FieldValue(String name,String type)
	{
		m_Name = name;
		m_DataType = type;
		// Starts hidden and unsorted, the same state the grouping page restores when a field
		// leaves the group list.
		m_Group = new Group();
		m_Group.setGroupFooterVisible(false);
		m_Group.setGroupHeaderVisible(false);
		m_Group.setSortOrder("None");
		m_Group.setField(m_Name);
	}

	public String getName()
	{
		return m_Name;
	}

	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		FieldValue objField = (FieldValue)obj;
		return (objField.m_Name.equals(m_Name) && objField.m_DataType.equals(m_DataType));
	}

	public int hashCode()
	{
		return m_Name.hashCode() + m_DataType.hashCode();
	}

	public String toString()
	{
		return m_Name;
	}

	public String m_Name;
	public String m_DataType;
	public Group m_Group;
	public int m_Width;
};

/*
 * Tracks a cursor over one DataTable: the current record index, the current node in the table's
 * group tree and how far the cursor has descended. Index changes go through setIndex, which loads
 * the record's data into the RecordScope, so the scope follows the current record. Callers push
 * into child groups, step through records and sibling groups, then pop back out.
 */
package com.alvator.opc.docprocessor;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;
import com.alvator.data2.RecordScope;

import java.util.List;

class TablePos
{
	public final String name;
	public final DataTable table;
	/**
	 * Starts at the table's root group node; pushGroup and popGroup move it down and up.
	 */
	public GroupNode group;
	/**
	 * Number of pushGroup calls not yet matched by popGroup.
	 */
	public int depth;

	public TablePos(String name, DataTable table)
	{
		this.name = name;
		this.table = table;

		group = table.getGroups();
		m_Scope = new RecordScope(table.getSchema());

		// On an empty table no record is loaded, so the scope has no data and getRecord must not
		// be called.
		if (table.getRecordCount() > 0)
			setIndex(0);
	}

	public RecordScope getScope()
	{
		return m_Scope;
	}

	public boolean isGrouped()
	{
		return group.hasChildren();
	}

	public DataSchema getSchema() 
	{
		return table.getSchema();
	}

	public DataRecord getRecord() 
	{
		return table.getRecord(m_Index);
	}

	public boolean hasNextRecord()
	{
		return m_Index < group.getStop();
	}

	/**
	 * True when another record follows anywhere in the table, regardless of group; with 5 records
	 * it is true at index 3 and false at index 4.
	 */
	public boolean hasMoreRecords()
	{
		return m_Index < table.getRecordCount() - 1;
	}

	/**
	 * No bounds check is made; call only after hasNextRecord or hasMoreRecords.
	 */
	public void nextRecord()
	{
		setIndex(m_Index + 1);
	}

	public boolean hasChildGroup()
	{
		return group.hasChildren();
	}

	public boolean hasNextGroup()
	{
		GroupNode parent = group.getParent();
		// The root group has no parent and so no siblings.
		if (parent == null)
			return false;

		List<GroupNode> children = parent.getChildList();
		int idx = children.indexOf(group);
		return ((idx + 1) < children.size());
	}

	/**
	 * Requires hasNextGroup to be true; it moves to the next sibling and jumps the record index to
	 * that group's start.
	 */
	public void nextGroup()
	{
		GroupNode parent = group.getParent();
		List<GroupNode> children = parent.getChildList();
		int idx = children.indexOf(group);
		group = children.get(idx + 1);
		setIndex(group.getStart());
	}
			
	/**
	 * Descends into the first child group without moving the record index; requires hasChildGroup.
	 */
	public void pushGroup()
	{
		depth++;
		group = group.getChildIterator().next();
	}

	public void popGroup()
	{
		depth--;
		group = group.getParent();
	}

	public String toString()
	{
		return "TablePos name: " + name + " idx: " + m_Index;
	}

	private void setIndex(int idx)
	{
		m_Index = idx;
		m_Scope.setData(table.getRecord(m_Index).getData());
	}

	private int m_Index;
	private RecordScope m_Scope;
}

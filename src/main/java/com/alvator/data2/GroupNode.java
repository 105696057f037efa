package com.alvator.data2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A group of the records of a DataTable, from start to stop (both inclusive), with its sub groups.
 * The root of a table covers every record and has level -1; its children have level 0.
 */
public class GroupNode extends DataGroup {

	public GroupNode(int start, int stop) {
		m_Start = start;
		m_Stop = stop;
	}

	public int getStart() {
		return m_Start;
	}

	public void setStart(int start) {
		m_Start = start;
	}

	public int getStop() {
		return m_Stop;
	}

	public void setStop(int stop) {
		m_Stop = stop;
	}

	@Override
	public int getLevel() {
		return m_Level;
	}

	public void setLevel(int level) {
		m_Level = level;
	}

	public GroupNode getParent() {
		return m_Parent;
	}

	/** Adds a sub group; its level becomes one more than this group's. */
	public void addChild(GroupNode child) {
		if (m_Children == null) {
			m_Children = new ArrayList<GroupNode>();
		}
		child.m_Parent = this;
		child.setLevel(m_Level + 1);
		m_Children.add(child);
	}

	public boolean hasChildren() {
		return m_Children != null && !m_Children.isEmpty();
	}

	public Iterator<GroupNode> getChildIterator() {
		return getChildList().iterator();
	}

	/** The sub groups in record order (read only). */
	public List<GroupNode> getChildList() {
		if (m_Children == null) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(m_Children);
	}

	/** Number of records covered. */
	public int size() {
		return m_Stop - m_Start + 1;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(m_Level);
		out.writeInt(m_Start);
		out.writeInt(m_Stop);
	}

	@Override
	public String toString() {
		return "GroupNode(" + m_Start + "," + m_Stop + ")";
	}

	private int m_Start;
	private int m_Stop;
	private int m_Level = -1;
	private GroupNode m_Parent;
	private List<GroupNode> m_Children;
}

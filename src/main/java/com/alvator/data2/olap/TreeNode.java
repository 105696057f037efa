package com.alvator.data2.olap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of a row or column tree of a cube: a group of one level inside the group of its parent.
 * The root (depth 0) covers all records; a node at depth d is a group of level d - 1.
 */
public class TreeNode {

	public static final TreeNode[] EMPTY_ARRAY = new TreeNode[0];

	public TreeNode(String name, DataSet data, Level level, boolean showTotals) {
		m_Name = name;
		m_DataSet = data;
		m_Level = level;
		m_ShowTotals = showTotals;
	}

	/** The text of the node's group value. */
	public String getName() {
		return m_Name;
	}

	public DataSet getDataSet() {
		return m_DataSet;
	}

	/** The positions of the records the node covers. */
	public Index getTreeIndex() {
		return m_DataSet.getIndex();
	}

	/** The level whose group the node is, or null for the root. */
	public Level getLevel() {
		return m_Level;
	}

	public TreeNode getParent() {
		return m_Parent;
	}

	/** 0 for the root, 1 for its children and so on. */
	public int getDepth() {
		return (m_Parent == null) ? 0 : m_Parent.getDepth() + 1;
	}

	public List<TreeNode> getChildren() {
		return Collections.unmodifiableList(m_Children);
	}

	public void addChild(TreeNode child) {
		child.m_Parent = this;
		m_Children.add(child);
	}

	public boolean isLeaf() {
		return m_Children.isEmpty();
	}

	/** Whether the node's totals are shown as a row or column of their own. */
	public boolean isShowTotals() {
		return m_ShowTotals && !m_Children.isEmpty();
	}

	/** The nodes from the first below the root down to this one; empty for the root. */
	public TreeNode[] getPath() {
		List<TreeNode> ret = new ArrayList<TreeNode>();
		for (TreeNode n = this; n != null && n.m_Parent != null; n = n.m_Parent) {
			ret.add(0, n);
		}
		return ret.toArray(EMPTY_ARRAY);
	}

	/** The greatest depth of the nodes below this one, relative to the root. */
	public int getMaxDepth() {
		int ret = getDepth();
		for (TreeNode child : m_Children) {
			ret = Math.max(ret, child.getMaxDepth());
		}
		return ret;
	}

	/**
	 * The leaves and the nodes showing totals, in display order: a node after its children when
	 * totalsAfter, else before them.
	 */
	public void collectAugmentedLeaves(List<TreeNode> list, boolean totalsAfter) {
		boolean own = isLeaf() || isShowTotals();
		if (own && !totalsAfter) {
			list.add(this);
		}
		for (TreeNode child : m_Children) {
			child.collectAugmentedLeaves(list, totalsAfter);
		}
		if (own && totalsAfter) {
			list.add(this);
		}
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private final String m_Name;
	private final DataSet m_DataSet;
	private final Level m_Level;
	private final boolean m_ShowTotals;
	private TreeNode m_Parent;
	private final List<TreeNode> m_Children = new ArrayList<TreeNode>();
}

package com.alvator.data2.olap;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.grouping.GrouperFactory;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tree of one axis of a cube: the levels of its dimensions, outermost first, grouping the
 * records of the cube. Each node's children are the groups of the next level among its records.
 * Collapsed, a node only gets the groups its records have; otherwise every node of a level gets
 * every group value the level has in the whole cube (some of them empty).
 */
public class CubeGrouping {

	public CubeGrouping(Cube cube, IDimension[] dims, String title, boolean showTotals, boolean collapse) {
		List<Level> levels = new ArrayList<Level>();
		for (IDimension d : dims) {
			for (int i = 0; i < d.getLevelCount(); i++) {
				levels.add(d.getLevel(i));
			}
		}
		m_Levels = levels.toArray(new Level[levels.size()]);
		m_Schema = cube.getSchema();
		m_Resolved = new Resolved[m_Levels.length];
		for (int i = 0; i < m_Levels.length; i++) {
			m_Resolved[i] = new Resolved(m_Levels[i], m_Schema);
		}
		DataRecord[] recs = cube.getTable().getRecords();
		BitSet all = new BitSet();
		all.set(0, recs.length);
		m_Root = new RootTreeNode(title, new Index(all), showTotals);
		List<List<Object>> allKeys = new ArrayList<List<Object>>();
		if (!collapse) {
			for (Resolved l : m_Resolved) {
				allKeys.add(sortedKeys(l, groups(l, recs, all).keySet()));
			}
		}
		build(m_Root, 0, recs, collapse ? null : allKeys);
	}

	private void build(TreeNode node, int depth, DataRecord[] recs, List<List<Object>> allKeys) {
		if (depth >= m_Levels.length) {
			return;
		}
		Resolved level = m_Resolved[depth];
		Map<Object, BitSet> groups = groups(level, recs, node.getTreeIndex().getBitSet());
		List<Object> keys = (allKeys == null) ? sortedKeys(level, groups.keySet()) : allKeys.get(depth);
		for (Object key : keys) {
			BitSet bits = groups.get(key);
			if (bits == null) {
				bits = new BitSet();
			}
			TreeNode child = new TreeNode(format(level, key), new DataSet(key, new Index(bits)), level.m_Level,
				level.m_Level.isShowTotals());
			node.addChild(child);
			build(child, depth + 1, recs, allKeys);
		}
	}

	/** The records of the set by group value of the level, in order of first appearance. */
	private static Map<Object, BitSet> groups(Resolved level, DataRecord[] recs, BitSet set) {
		Map<Object, BitSet> ret = new LinkedHashMap<Object, BitSet>();
		for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
			Object value = (level.m_Index < 0) ? null : recs[i].getData(level.m_Index);
			Object key = (level.m_Grouper == null) ? value : level.m_Grouper.getGroupValue(value);
			BitSet b = ret.get(key);
			if (b == null) {
				b = new BitSet();
				ret.put(key, b);
			}
			b.set(i);
		}
		return ret;
	}

	private List<Object> sortedKeys(final Resolved level, java.util.Collection<Object> keys) {
		List<Object> ret = new ArrayList<Object>(keys);
		final int dir = level.m_Level.getDirection();
		if (dir != 0) {
			final DataType type = level.m_GroupType;
			final boolean lex = level.m_Level.isLexicographic();
			Collections.sort(ret, new Comparator<Object>() {
				public int compare(Object a, Object b) {
					int r = lex ? format(level, a).compareTo(format(level, b)) : type.compare(a, b);
					return r * dir;
				}
			});
		}
		return ret;
	}

	private String format(Resolved level, Object key) {
		if (key == null) {
			return "";
		}
		return (m_Schema == null) ? key.toString() : m_Schema.format(level.m_GroupType, key);
	}

	/** A level with its field found in the cube's schema. */
	private static class Resolved {
		Resolved(Level level, DataSchema schema) {
			m_Level = level;
			m_Index = (schema == null) ? -1 : schema.getColumnIndex(level.getName());
			DataType type = (m_Index < 0) ? null : schema.getColumnType(m_Index);
			m_Grouper = level.getGrouper(type);
			m_GroupType = level.getGroupType(type);
		}

		final Level m_Level;
		final int m_Index;
		final GrouperFactory.Grouper m_Grouper;
		final DataType m_GroupType;
	}

	public RootTreeNode getRoot() {
		return m_Root;
	}

	public int getLevelCount() {
		return m_Levels.length;
	}

	public Level getLevel(int idx) {
		return m_Levels[idx];
	}

	/** The type of the group values of a level in the cube's schema. */
	public DataType getGroupType(int idx) {
		return m_Resolved[idx].m_GroupType;
	}

	/** The number of levels below the root, which is the number of header columns or rows. */
	public int getDepth() {
		return m_Levels.length;
	}

	/**
	 * The leaves and the nodes showing totals in display order; totals after their details when
	 * totalsAfter.
	 */
	public List<TreeNode> getAugmentedLeafNodes(boolean totalsAfter) {
		List<TreeNode> ret = new ArrayList<TreeNode>();
		m_Root.collectAugmentedLeaves(ret, totalsAfter);
		return ret;
	}

	private final Level[] m_Levels;
	private final Resolved[] m_Resolved;
	private final DataSchema m_Schema;
	private final RootTreeNode m_Root;
}

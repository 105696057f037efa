package com.alvator.ensemble.cube;

import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The computed cells of a cube: a value per row node, column node and measure.
 */
public class DataValues {

	public DataValues() {
	}

	/** The value of a cell, or null if it has none. */
	public Object getValue(TreeNode row, TreeNode col, Measure m) {
		return m_Values.get(new Key(row, col, m));
	}

	public void setValue(TreeNode row, TreeNode col, Measure m, Object value) {
		m_Values.put(new Key(row, col, m), value);
	}

	public int size() {
		return m_Values.size();
	}

	/** Identifies a cell by the identity of its nodes and measure. */
	private static final class Key {
		Key(TreeNode row, TreeNode col, Measure m) {
			m_Row = row;
			m_Col = col;
			m_Measure = m;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Key)) {
				return false;
			}
			Key k = (Key) o;
			return k.m_Row == m_Row && k.m_Col == m_Col && k.m_Measure == m_Measure;
		}

		@Override
		public int hashCode() {
			return (System.identityHashCode(m_Row) * 31 + System.identityHashCode(m_Col)) * 31
				+ System.identityHashCode(m_Measure);
		}

		private final TreeNode m_Row;
		private final TreeNode m_Col;
		private final Measure m_Measure;
	}

	private final Map<Key, Object> m_Values = new HashMap<Key, Object>();
}

package com.alvator.ensemble.cube;

import com.alvator.data2.DataRecord;
import com.alvator.data2.function.Function;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;

/**
 * Computes the cells of a cube into DataValues.
 */
public final class DataValuesBuilder {

	/**
	 * The cells of a block of row nodes by column nodes: for every pair and measure, the
	 * measure's function over the records both nodes cover. Pairs without shared records get no
	 * value.
	 */
	public static class BlockTask {

		public BlockTask(TreeNode[] rows, TreeNode[] cols, Measure[] measures) {
			m_Rows = rows;
			m_Cols = cols;
			m_Measures = measures;
		}

		/**
		 * @param records the cube's records, which the nodes' indexes point into
		 */
		public void calculate(DataValues values, DataRecord[] records) {
			Function[] fns = new Function[m_Measures.length];
			for (int m = 0; m < fns.length; m++) {
				fns[m] = (Function) m_Measures[m].getFunction().clone();
			}
			for (TreeNode row : m_Rows) {
				for (TreeNode col : m_Cols) {
					int[] cell = row.getTreeIndex().intersection(col.getTreeIndex()).toArray();
					if (cell.length == 0) {
						continue;
					}
					for (int m = 0; m < fns.length; m++) {
						Function fn = fns[m];
						fn.reset();
						int idx = m_Measures[m].getIndex();
						for (int r : cell) {
							fn.update(records[r].getData(idx));
						}
						values.setValue(row, col, m_Measures[m], fn.getResult());
					}
				}
			}
		}

		private final TreeNode[] m_Rows;
		private final TreeNode[] m_Cols;
		private final Measure[] m_Measures;
	}

	private DataValuesBuilder() {
	}
}

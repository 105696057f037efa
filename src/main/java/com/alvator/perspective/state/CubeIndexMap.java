/*
 * Translates selections between the cells of a cube grid and the records behind them. Cells are
 * numbered row by row, with one block of m_MeasureCount cells per column node, so cell = row *
 * colNodes * measures + col * measures + measure. map unions the records in the intersection of
 * each selected cell's row and column. reverseMap sets every measure cell of the row and column
 * node holding each selected record.
 */
package com.alvator.perspective.state;

import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.Index;
import com.alvator.data2.olap.TreeNode;
import com.alvator.util.BitSetIterator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CubeIndexMap implements IIndexMap
{
	public CubeIndexMap(CubeGrouping rows,CubeGrouping cols,int measureCount,boolean rowTotalsAfter,boolean colTotalsAfter)
	{
		m_Rows = rows;
		m_Cols = cols;
		buildNodes(m_Rows.getRoot(),m_RowNodes,rowTotalsAfter);
		buildNodes(m_Cols.getRoot(),m_ColNodes,colTotalsAfter);
		m_MeasureCount = measureCount;
	}


	public BitSet map(BitSet sel)
	{
		BitSet ret = new BitSet();
		for (BitSetIterator it = new BitSetIterator(sel); it.hasNext();) {
			ret.or(getSet(it.next()));
		}

		return ret;
	}

	public BitSet reverseMap(BitSet sel)
	{
		BitSet ret = new BitSet();

		// Example: 3 column nodes and 2 measures give a width of 6, so a record in row node 2 and
		// column node 0 sets cells 12 and 13.
		int width = m_ColNodes.size() * m_MeasureCount;
		TreeNode rowRoot = m_Rows.getRoot();
		TreeNode colRoot = m_Cols.getRoot();
		for (BitSetIterator it = new BitSetIterator(sel); it.hasNext();) {
			int rec = it.next();
			TreeNode r = getNode(rowRoot,rec);
			// Records outside a grouping's root index have no cell and are skipped.
			if (r == null) {
				continue;
			}
			TreeNode c = getNode(colRoot,rec);
			if (c == null) {
				continue;
			}
			int row = m_RowNodes.indexOf(r);
			assert row >= 0;
			int col = m_ColNodes.indexOf(c);
			assert col >= 0;
			int pos = row * width + col * m_MeasureCount;
			for (int i = 0; i < m_MeasureCount; i++) {
				ret.set(pos + i);
			}
		}

		return ret;
	}

	private BitSet getSet(int idx)
	{
		int width = m_ColNodes.size() * m_MeasureCount;
		// Inverts the layout. With width 6 and 2 measures, idx 13 gives column (13 % 6) / 2 = 0
		// and row 13 / 6 = 2. The measure part is dropped because all measures of a cell share the
		// same records.
		int colPos = (idx % width) / m_MeasureCount;
		int rowPos = idx / width;
		assert rowPos < m_RowNodes.size() : "invalid row index " + rowPos + " idx=" + idx + " width=" + width + " colNodes=" + m_ColNodes.size() + " measures=" + m_MeasureCount;

		TreeNode col = m_ColNodes.get(colPos);
		TreeNode row = m_RowNodes.get(rowPos);
		Index colIdx = col.getTreeIndex();
		Index rowIdx = row.getTreeIndex();
		Index ret = colIdx.intersection(rowIdx);

		return ret.getBitSet();
	}

	/**
	 * Flattens the tree into grid order, keeping leaves and nodes that show totals. With
	 * totalsAfter a total comes after its children, otherwise before them.
	 */
	private void buildNodes(TreeNode node,List<TreeNode> list,boolean totalsAfter)
	{
		if (totalsAfter) {
			Collection<TreeNode> children = node.getChildren();
			for (TreeNode child : children) {
				buildNodes(child,list,totalsAfter);
			}
			if (node.isLeaf() || node.isShowTotals()) {
				list.add(node);
			}
		} else {
			if (node.isLeaf() || node.isShowTotals()) {
				list.add(node);
			}
			Collection<TreeNode> children = node.getChildren();
			for (TreeNode child : children) {
				buildNodes(child,list,totalsAfter);
			}
		}
	}

	// returns the deepest node containing rec, or start if rec appears under more than one child
	private TreeNode getNode(TreeNode start,int rec)
	{
		Index idx = start.getTreeIndex();
		if (idx.get(rec)) {
			TreeNode found = start;
			Collection<TreeNode> children = start.getChildren();
			for (Iterator<TreeNode> it = children.iterator(); it.hasNext();) {
				TreeNode n = getNode(it.next(),rec);
				if (n != null) {
					if (found == start) {
						found = n;
					} else {
						return start;
					}
				}
			}

			return found;
		} else {
			return null;
		}
	}

	private final CubeGrouping m_Rows;
	private final CubeGrouping m_Cols;
	/**
	 * Positions in these lists are the grid's row and column numbers used by map and reverseMap.
	 */
	private final List<TreeNode> m_RowNodes = new ArrayList<TreeNode>();
	private final List<TreeNode> m_ColNodes = new ArrayList<TreeNode>();
	private final int m_MeasureCount;

}

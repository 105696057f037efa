package com.alvator.ensemble.cube;

import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;
import com.alvator.tree.CellStructure;
import com.alvator.tree.TreeLayoutManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The column header of a cube view: the column tree laid out across the top, with one label per
 * measure under each shown node. Each shown column is one measure of one node (a leaf, a collapsed
 * node or the totals of an expanded one).
 */
public class ColumnHeader2 extends JPanel {

	public ColumnHeader2(CubeGrouping grouping, Measure[] measures, HeaderTreeModel model, boolean totalsAfter) {
		m_Grouping = grouping;
		m_Measures = measures;
		m_Model = model;
		m_TotalsAfter = totalsAfter;
		setLayout(new TreeLayoutManager(model, SwingConstants.HORIZONTAL, totalsAfter));
		setOpaque(false);
	}

	public CubeGrouping getGrouping() {
		return m_Grouping;
	}

	public HeaderTreeModel getModel() {
		return m_Model;
	}

	public Measure[] getMeasures() {
		return m_Measures;
	}

	public int getMeasureCount() {
		return m_Measures.length;
	}

	public Measure getMeasure(int idx) {
		return m_Measures[idx % m_Measures.length];
	}

	public boolean isExpanded(TreeNode node) {
		return !node.isLeaf() && m_Model.isExpanded(node);
	}

	/** Whether the labels of expanded nodes are shown (else only the innermost shown level is). */
	public void setShowParents(boolean b) {
		m_ShowParents = b;
		revalidate();
	}

	public boolean isShowParents() {
		return m_ShowParents;
	}

	public void setTotalsAfter(boolean b) {
		m_TotalsAfter = b;
		setLayout(new TreeLayoutManager(m_Model, SwingConstants.HORIZONTAL, b));
		revalidate();
	}

	public boolean isTotalsAfter() {
		return m_TotalsAfter;
	}

	/** The shown columns: the node and measure of each. */
	private List<HeaderTreeModel.MeasureNode> columns() {
		CellStructure cs = ((TreeLayoutManager) getLayout()).buildCellStructure();
		List<HeaderTreeModel.MeasureNode> ret = new ArrayList<HeaderTreeModel.MeasureNode>();
		int last = cs.getRowCount() - 1;
		for (int c = 0; c < cs.getColumnCount(); c++) {
			Object data = covering(cs, last, c);
			if (data instanceof HeaderTreeModel.MeasureNode) {
				ret.add((HeaderTreeModel.MeasureNode) data);
			} else if (data instanceof TreeNode) {
				HeaderTreeModel.MeasureNode mn = new HeaderTreeModel.MeasureNode();
				mn.parent = (TreeNode) data;
				mn.measure = (m_Measures.length > 0) ? m_Measures[0] : null;
				ret.add(mn);
			}
		}
		return ret;
	}

	/** The data of the cell covering the position, or null. */
	static Object covering(CellStructure cs, int row, int col) {
		for (int r = row; r >= 0; r--) {
			for (int c = col; c >= 0; c--) {
				CellStructure.Cell cell = cs.getCell(r, c);
				if (cell != null && r + cell.rowSpan > row && c + cell.colSpan > col) {
					return cell.data;
				}
			}
		}
		return null;
	}

	/** The number of shown data columns. */
	public int getColumnCount() {
		return columns().size();
	}

	/** The node of a shown data column. */
	public TreeNode getNodeAtDataColumn(int col) {
		return columns().get(col).parent;
	}

	/** The measure of a shown data column. */
	public Measure getMeasureAtDataColumn(int col) {
		return columns().get(col).measure;
	}

	/** The node of the idx-th group of measure columns. */
	public TreeNode getNodeAtColumn(int idx) {
		return getNodeAtDataColumn(idx * Math.max(1, m_Measures.length));
	}

	/**
	 * The position of a node's measure among all columns of the cube (every node showing totals,
	 * in display order, times the measures).
	 */
	public int getX(TreeNode node, Measure m) {
		List<TreeNode> all = m_Grouping.getAugmentedLeafNodes(m_TotalsAfter);
		int mi = 0;
		for (int i = 0; i < m_Measures.length; i++) {
			if (m_Measures[i] == m) {
				mi = i;
			}
		}
		return all.indexOf(node) * Math.max(1, m_Measures.length) + mi;
	}

	/** The width of a shown data column, from the label above it. */
	public int getColumnWidth(int col) {
		Integer w = m_Widths.get(col);
		return (w == null) ? 0 : w.intValue();
	}

	@Override
	public void doLayout() {
		super.doLayout();
		hideParents(this, m_Model, m_ShowParents);
		m_Widths.clear();
		CellStructure cs = ((TreeLayoutManager) getLayout()).buildCellStructure();
		int last = cs.getRowCount() - 1;
		for (int c = 0; c < cs.getColumnCount(); c++) {
			Object data = covering(cs, last, c);
			javax.swing.JComponent comp = (data == null) ? null : m_Model.getComponent(data);
			int w = 0;
			if (comp != null) {
				CellStructure.Cell cell = findCell(cs, data);
				w = comp.getWidth() / Math.max(1, (cell == null) ? 1 : cell.colSpan);
			}
			m_Widths.add(Integer.valueOf(Math.max(w, MIN_WIDTH)));
		}
	}

	/** Without parents shown, the labels of expanded nodes are hidden. */
	static void hideParents(JPanel header, HeaderTreeModel model, boolean showParents) {
		for (java.awt.Component c : header.getComponents()) {
			if (c instanceof ExpandableLabel && !(c instanceof MeasureLabel)) {
				Object node = ((ExpandableLabel) c).getUserObject();
				if (node instanceof TreeNode && model.hasChildren(node)) {
					c.setVisible(showParents || !model.isExpanded(node));
				}
			}
		}
	}

	static CellStructure.Cell findCell(CellStructure cs, Object data) {
		for (int r = 0; r < cs.getRowCount(); r++) {
			for (int c = 0; c < cs.getColumnCount(); c++) {
				CellStructure.Cell cell = cs.getCell(r, c);
				if (cell != null && cell.data == data) {
					return cell;
				}
			}
		}
		return null;
	}

	static final int MIN_WIDTH = 20;

	private final CubeGrouping m_Grouping;
	private final Measure[] m_Measures;
	private final HeaderTreeModel m_Model;
	private final List<Integer> m_Widths = new ArrayList<Integer>();
	private boolean m_TotalsAfter;
	private boolean m_ShowParents = true;

	private static final long serialVersionUID = 1L;
}

package com.alvator.ensemble.cube;

import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.TreeNode;
import com.alvator.tree.CellStructure;
import com.alvator.tree.TreeLayoutManager;

import com.alvator.tree.TreeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The row header of a cube view: the row tree laid out down the left side. Each shown row is a
 * leaf, a collapsed node or the totals of an expanded node.
 */
public class RowHeader2 extends JPanel {

	/**
	 * @param titles the totals titles by node depth, shown beside the totals rows of expanded
	 *        nodes
	 */
	public RowHeader2(CubeGrouping grouping, HeaderTreeModel model, String[] titles, boolean totalsAfter) {
		m_Grouping = grouping;
		m_Model = model;
		m_Layout = new LayoutModel(model, titles);
		m_TotalsAfter = totalsAfter;
		setLayout(new TreeLayoutManager(m_Layout, SwingConstants.VERTICAL, totalsAfter));
		setOpaque(false);
	}

	public CubeGrouping getGrouping() {
		return m_Grouping;
	}

	public HeaderTreeModel getModel() {
		return m_Model;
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
		setLayout(new TreeLayoutManager(m_Layout, SwingConstants.VERTICAL, b));
		revalidate();
	}

	public boolean isTotalsAfter() {
		return m_TotalsAfter;
	}

	private CellStructure cells() {
		return ((TreeLayoutManager) getLayout()).buildCellStructure();
	}

	/** The shown rows' nodes. */
	private List<TreeNode> rows() {
		CellStructure cs = cells();
		List<TreeNode> ret = new ArrayList<TreeNode>();
		int last = cs.getColumnCount() - 1;
		for (int r = 0; r < cs.getRowCount(); r++) {
			Object data = ColumnHeader2.covering(cs, r, last);
			if (data instanceof TreeNode) {
				ret.add((TreeNode) data);
			} else if (data instanceof TotalNode) {
				ret.add(((TotalNode) data).node);
			}
		}
		return ret;
	}

	/** The number of shown data rows. */
	public int getRowCount() {
		return rows().size();
	}

	public int getVisibleRowCount() {
		return getRowCount();
	}

	/** The node of a shown row. */
	public TreeNode getNodeAtRow(int row) {
		return rows().get(row);
	}

	/** The position of a node among all rows of the cube (every node showing totals, in order). */
	public int getY(TreeNode node) {
		return m_Grouping.getAugmentedLeafNodes(m_TotalsAfter).indexOf(node);
	}

	/** The number of header columns (levels shown). */
	public int getColumnCount() {
		return cells().getColumnCount();
	}

	/** The width of a header column. */
	public int getColumnWidth(int col) {
		return (col < m_Widths.size()) ? m_Widths.get(col).intValue() : 0;
	}

	/** The height of a shown row. */
	public int getRowHeight(int row) {
		return (row < m_Heights.size()) ? m_Heights.get(row).intValue() : 0;
	}

	@Override
	public void doLayout() {
		super.doLayout();
		ColumnHeader2.hideParents(this, m_Model, m_ShowParents);
		m_Widths.clear();
		m_Heights.clear();
		CellStructure cs = cells();
		for (int c = 0; c < cs.getColumnCount(); c++) {
			int w = 0;
			for (int r = 0; r < cs.getRowCount(); r++) {
				CellStructure.Cell cell = cs.getCell(r, c);
				JComponent comp = (cell == null) ? null : m_Layout.getComponent(cell.data);
				if (comp != null && cell.colSpan == 1) {
					w = Math.max(w, comp.getWidth());
				}
			}
			m_Widths.add(Integer.valueOf(w));
		}
		int last = cs.getColumnCount() - 1;
		for (int r = 0; r < cs.getRowCount(); r++) {
			Object data = ColumnHeader2.covering(cs, r, last);
			JComponent comp = (data == null) ? null : m_Layout.getComponent(data);
			int h = 0;
			if (comp != null) {
				CellStructure.Cell cell = ColumnHeader2.findCell(cs, data);
				h = comp.getHeight() / Math.max(1, (cell == null) ? 1 : cell.rowSpan);
			}
			m_Heights.add(Integer.valueOf(h));
		}
	}

	/** The totals row of an expanded node. */
	private static class TotalNode {
		TotalNode(TreeNode node) {
			this.node = node;
		}

		final TreeNode node;
	}

	/**
	 * The header model as laid out: every expanded node showing totals gets a totals row, labelled
	 * with its level's totals title in a last header column.
	 */
	private static class LayoutModel implements TreeModel {

		LayoutModel(HeaderTreeModel model, String[] titles) {
			m_Model = model;
			m_Titles = (titles == null) ? new String[0] : titles;
		}

		public Object getRoot() {
			return m_Model.getRoot();
		}

		public Object getParent(Object node) {
			return (node instanceof TotalNode) ? ((TotalNode) node).node : m_Model.getParent(node);
		}

		public List<?> getChildren(Object node) {
			return (node instanceof TotalNode) ? Collections.emptyList() : m_Model.getChildren(node);
		}

		public boolean hasChildren(Object node) {
			return !(node instanceof TotalNode) && m_Model.hasChildren(node);
		}

		public boolean isExpanded(Object node) {
			return !(node instanceof TotalNode) && m_Model.isExpanded(node);
		}

		public JComponent getComponent(Object node) {
			if (!(node instanceof TotalNode)) {
				return m_Model.getComponent(node);
			}
			TreeNode tn = ((TotalNode) node).node;
			JLabel ret = m_Labels.get(tn);
			if (ret == null) {
				int depth = tn.getDepth();
				String title = (depth < m_Titles.length) ? m_Titles[depth] : null;
				ret = new JLabel((title == null) ? "" : title);
				ret.setBorder(BorderFactory.createEtchedBorder());
				JComponent own = m_Model.getComponent(tn);
				ret.setOpaque(true);
				ret.setBackground(own.getBackground());
				ret.setFont(own.getFont());
				m_Labels.put(tn, ret);
			}
			return ret;
		}

		public int getDepth(Object node) {
			return (node instanceof TotalNode) ? ((TotalNode) node).node.getDepth() + 1 : m_Model.getDepth(node);
		}

		public boolean isShowTotals(Object node) {
			return !(node instanceof TotalNode) && m_Model.isShowTotals(node);
		}

		public boolean hasMeasures(Object node) {
			return (node instanceof TreeNode) && ((TreeNode) node).isShowTotals();
		}

		public List<?> getMeasures(Object node) {
			TotalNode t = m_Totals.get(node);
			if (t == null) {
				t = new TotalNode((TreeNode) node);
				m_Totals.put((TreeNode) node, t);
			}
			return Collections.singletonList(t);
		}

		/** One totals row per node. */
		public int getMeasureCount() {
			return 1;
		}

		private final HeaderTreeModel m_Model;
		private final String[] m_Titles;
		private final Map<TreeNode, TotalNode> m_Totals = new HashMap<TreeNode, TotalNode>();
		private final Map<TreeNode, JLabel> m_Labels = new HashMap<TreeNode, JLabel>();
	}

	private final LayoutModel m_Layout;
	private final CubeGrouping m_Grouping;
	private final HeaderTreeModel m_Model;
	private final List<Integer> m_Widths = new ArrayList<Integer>();
	private final List<Integer> m_Heights = new ArrayList<Integer>();
	private boolean m_TotalsAfter;
	private boolean m_ShowParents = true;

	private static final long serialVersionUID = 1L;
}

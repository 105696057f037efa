package com.alvator.ensemble.cube;

import com.alvator.data2.DataException;
import com.alvator.data2.PushContext;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A scrolling cube view: the column header on top, the row header on the left and the data sheet
 * in the middle. Expanding or collapsing a header node redoes the sheet.
 */
public class BasicCubeCanvas extends JPanel implements ListSelectionListener {

	public BasicCubeCanvas(PushContext cxt, CubeDataSource src, ICubePresentation presentation)
			throws DataException {
		super(new BorderLayout());
		m_Context = cxt;
		m_DataSource = src;
		m_CubePresentation = presentation;
		m_ShowRowParents = presentation.isShowRowParents();
		m_ShowColumnParents = presentation.isShowColumnParents();
		m_Pane = new JScrollPane();
		add(m_Pane, BorderLayout.CENTER);
		build();
		setupPaneDecorations();
	}

	/** Lays out the headers and the sheet from the data source. */
	private void build() {
		m_Building = true;
		try {
			buildViews();
		} finally {
			m_Building = false;
		}
	}

	private void buildViews() {
		CubeGrouping rows = m_DataSource.getRowGrouping(m_Context);
		CubeGrouping cols = m_DataSource.getColumnGrouping(m_Context);
		Measure[] measures = m_DataSource.getMeasures();

		IStyleCallback cs = m_CubePresentation.getColumnStyle();
		HeaderTreeModel.HeaderInfo ci = new HeaderTreeModel.HeaderInfo();
		ci.headerType = HeaderTreeModel.COLUMN;
		ci.titles = titles(m_CubePresentation.getColumnTotalsTitle(), cols);
		ci.totalAfter = m_CubePresentation.isColumnTotalsAfter();
		HeaderTreeModel cm = new HeaderTreeModel(cols.getRoot(), cs, m_Expander, null,
			new TableStyle(cs.getColor1(), cs.getColor2(), cols.getDepth()), ci);
		cm.setMeasureBackground(cs.getMeasureBackground());
		if (measures.length > 0) {
			cm.setMeasures(measures);
		}
		expand(cm, cols.getRoot());

		IStyleCallback rs = m_CubePresentation.getRowStyle();
		HeaderTreeModel.HeaderInfo ri = new HeaderTreeModel.HeaderInfo();
		ri.headerType = HeaderTreeModel.ROW;
		ri.titles = titles(m_CubePresentation.getRowTotalsTitle(), rows);
		ri.totalAfter = m_CubePresentation.isRowTotalsAfter();
		HeaderTreeModel rm = new HeaderTreeModel(rows.getRoot(), rs, m_Expander, null,
			new TableStyle(rs.getColor1(), rs.getColor2(), rows.getDepth()), ri);
		expand(rm, rows.getRoot());

		m_ColumnHeader = new ColumnHeader2(cols, measures, cm, ci.totalAfter);
		m_ColumnHeader.setShowParents(m_ShowColumnParents);
		m_RowHeader = new RowHeader2(rows, rm, ri.titles, ri.totalAfter);
		m_RowHeader.setShowParents(m_ShowRowParents);
		// the headers are laid out before the sheet reads their shown rows and columns
		m_ColumnHeader.doLayout();
		m_RowHeader.doLayout();
		m_Data = new DataSheet(m_DataSource.getCube(), m_RowHeader, m_ColumnHeader);
		m_Data.getSelectionModel().addListSelectionListener(this);
		m_Data.getColumnModel().getSelectionModel().addListSelectionListener(this);
		m_Pane.setViewportView(m_Data);
		m_Pane.setColumnHeaderView(m_ColumnHeader);
		m_Pane.setRowHeaderView(m_RowHeader);
	}

	/** Entry 0 is the title of the grand totals, entry i that of level i - 1. */
	private static String[] titles(String rootTitle, CubeGrouping g) {
		String[] ret = new String[g.getLevelCount() + 1];
		ret[0] = rootTitle;
		for (int i = 0; i < g.getLevelCount(); i++) {
			Level l = g.getLevel(i);
			ret[i + 1] = l.getTotalTitle();
		}
		return ret;
	}

	private static void expand(HeaderTreeModel model, TreeNode node) {
		if (!node.isLeaf()) {
			model.expandAll(node);
			for (TreeNode child : node.getChildren()) {
				expand(model, child);
			}
		}
	}

	/** A hook to decorate the scroll pane; does nothing here. */
	protected void setupPaneDecorations() {
	}

	/** Redoes the sheet for the headers as they are shown now. */
	protected void updateSheet() {
		m_ColumnHeader.revalidate();
		m_RowHeader.revalidate();
		m_ColumnHeader.doLayout();
		m_RowHeader.doLayout();
		m_Data.refresh();
		syncSizes();
		revalidate();
		repaint();
	}

	/** Gives the sheet's columns and rows the sizes of the header labels. */
	private void syncSizes() {
		int cols = Math.min(m_Data.getColumnCount(), m_ColumnHeader.getColumnCount());
		for (int c = 0; c < cols; c++) {
			int w = m_ColumnHeader.getColumnWidth(c);
			if (w > 0 && m_Data.getColumnModel().getColumn(c).getPreferredWidth() != w) {
				m_Data.getColumnModel().getColumn(c).setPreferredWidth(w);
				m_Data.getColumnModel().getColumn(c).setWidth(w);
			}
		}
		int rows = Math.min(m_Data.getRowCount(), m_RowHeader.getRowCount());
		for (int r = 0; r < rows; r++) {
			int h = m_RowHeader.getRowHeight(r);
			if (h > 0 && m_Data.getRowHeight(r) != h) {
				m_Data.setRowHeight(r, h);
			}
		}
	}

	@Override
	protected void validateTree() {
		super.validateTree();
		syncSizes();
	}

	/** Rebuilds the view from the data source, for example after its settings changed. */
	public void refresh() {
		m_Pane.setViewportView(null);
		build();
		revalidate();
		repaint();
	}

	public void setDataSource(CubeDataSource src) {
		m_DataSource = src;
		refresh();
	}

	public CubeDataSource getDataSource() {
		return m_DataSource;
	}

	public Cube getCube() {
		return m_DataSource.getCube();
	}

	public DataSheet getDataSheet() {
		return m_Data;
	}

	public ColumnHeader2 getColumnHeader() {
		return m_ColumnHeader;
	}

	public RowHeader2 getRowHeader() {
		return m_RowHeader;
	}

	public void setRowShowParents(boolean b) {
		m_ShowRowParents = b;
		m_RowHeader.setShowParents(b);
		updateSheet();
	}

	public void setColumnShowParents(boolean b) {
		m_ShowColumnParents = b;
		m_ColumnHeader.setShowParents(b);
		updateSheet();
	}

	/** Listeners hear of selection changes in the sheet's rows and columns. */
	public void addListSelectionListener(ListSelectionListener l) {
		m_Data.getSelectionModel().addListSelectionListener(l);
		m_Data.getColumnModel().getSelectionModel().addListSelectionListener(l);
	}

	public void removeListSelectionListener(ListSelectionListener l) {
		m_Data.getSelectionModel().removeListSelectionListener(l);
		m_Data.getColumnModel().getSelectionModel().removeListSelectionListener(l);
	}

	public boolean hasSelection() {
		return m_Data.getSelectedRowCount() > 0 && m_Data.getSelectedColumnCount() > 0;
	}

	@Override
	public void valueChanged(ListSelectionEvent ev) {
		if (!ev.getValueIsAdjusting()) {
			m_Data.repaint();
		}
	}

	/** Expanding or collapsing a header node redoes the sheet. */
	private final ChangeListener m_Expander = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			if (m_Data != null && !m_Building) {
				updateSheet();
			}
		}
	};

	protected final PushContext m_Context;
	protected CubeDataSource m_DataSource;
	protected final ICubePresentation m_CubePresentation;
	protected final JScrollPane m_Pane;
	protected DataSheet m_Data;
	protected ColumnHeader2 m_ColumnHeader;
	protected RowHeader2 m_RowHeader;
	protected boolean m_ShowRowParents;
	protected boolean m_ShowColumnParents;
	private boolean m_Building;

	private static final long serialVersionUID = 1L;
}

package com.alvator.ensemble.cube;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.function.Function;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * The cells of a cube view: one row per shown row of the row header, one column per shown column
 * of the column header. A cell holds its measure's function over the records its row node and
 * column node share (empty when they share none).
 */
public class DataSheet extends JTable {

	/**
	 * Chooses the renderer of each cell. The schemas, one per measure, are those of the cell
	 * records: the row levels, the column levels and "Value".
	 */
	public interface IDynamicRenderer {
		public void setSchema(DataSchema[] schema);

		public TableCellRenderer getCellRenderer(int row, int column, DataRecord rec);
	}

	public DataSheet(Cube cube, RowHeader2 rows, ColumnHeader2 cols) {
		m_Cube = cube;
		m_RowHeader = rows;
		m_ColumnHeader = cols;
		m_Schemas = buildSchemas();
		setModel(m_Model);
		setTableHeader(null);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setCellSelectionEnabled(true);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setShowGrid(true);
		refresh();
	}

	public RowHeader2 getRowHeader() {
		return m_RowHeader;
	}

	public ColumnHeader2 getColumnHeader() {
		return m_ColumnHeader;
	}

	public void setDynamicRenderer(IDynamicRenderer r) {
		m_Renderer = r;
		if (r != null) {
			r.setSchema(m_Schemas);
		}
		repaint();
	}

	public IDynamicRenderer getDynamicRenderer() {
		return m_Renderer;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (m_Renderer != null) {
			TableCellRenderer ret = m_Renderer.getCellRenderer(row, column, getRecord(row, column));
			if (ret != null) {
				return ret;
			}
		}
		return super.getCellRenderer(row, column);
	}

	/** Recomputes the cells after the headers changed. */
	public void refresh() {
		int rows = m_RowHeader.getRowCount();
		int cols = m_ColumnHeader.getColumnCount();
		m_RowNodes = new TreeNode[rows];
		for (int r = 0; r < rows; r++) {
			m_RowNodes[r] = m_RowHeader.getNodeAtRow(r);
		}
		m_ColNodes = new TreeNode[cols];
		m_ColMeasures = new Measure[cols];
		for (int c = 0; c < cols; c++) {
			m_ColNodes[c] = m_ColumnHeader.getNodeAtDataColumn(c);
			m_ColMeasures[c] = m_ColumnHeader.getMeasureAtDataColumn(c);
		}
		m_Values = new Object[rows][];
		m_Model.fireTableStructureChanged();
	}

	/** Repaints with the current presentation. */
	public void updatePresentation() {
		if (m_Renderer != null) {
			m_Renderer.setSchema(m_Schemas);
		}
		repaint();
	}

	public boolean isTotalRow(int row) {
		return !m_RowNodes[row].isLeaf();
	}

	public boolean isTotalColumn(int col) {
		return !m_ColNodes[col].isLeaf();
	}

	public boolean isTotal(int row, int col) {
		return isTotalRow(row) || isTotalColumn(col);
	}

	/**
	 * The record of a cell for renderers: the group values of the row node's and the column
	 * node's paths at their levels' columns, and the cell value as "Value".
	 */
	public DataRecord getRecord(int row, int col) {
		Measure m = m_ColMeasures[col];
		int mi = measureIndex(m);
		DataSchema schema = m_Schemas[mi];
		Object[] data = new Object[schema.getColumnCount()];
		fill(data, schema, m_RowNodes[row]);
		fill(data, schema, m_ColNodes[col]);
		int v = schema.getColumnIndex("Value");
		if (v >= 0) {
			data[v] = getValueAt(row, col);
		}
		return new DataRecord(schema, data);
	}

	private static void fill(Object[] data, DataSchema schema, TreeNode node) {
		for (TreeNode n : node.getPath()) {
			if (n.getLevel() != null) {
				int idx = schema.getColumnIndex(n.getLevel().getName());
				if (idx >= 0) {
					data[idx] = n.getDataSet().getKey();
				}
			}
		}
	}

	private int measureIndex(Measure m) {
		Measure[] ms = m_ColumnHeader.getMeasures();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i] == m) {
				return i;
			}
		}
		return 0;
	}

	private DataSchema[] buildSchemas() {
		Measure[] ms = m_ColumnHeader.getMeasures();
		DataSchema source = m_Cube.getSchema();
		DataSchema[] ret = new DataSchema[Math.max(1, ms.length)];
		for (int i = 0; i < ret.length; i++) {
			SchemaBuilder sb = new SchemaBuilder(true);
			addLevels(sb, source, m_RowHeader.getGrouping());
			addLevels(sb, source, m_ColumnHeader.getGrouping());
			if (!sb.contains("Value")) {
				DataType type = DataType.UNKNOWN;
				if (i < ms.length) {
					int idx = ms[i].getIndex();
					type = (idx >= 0) ? ms[i].getResultType(source.getColumnType(idx)) : ms[i].getResultType();
				}
				sb.add("Value", type, new DataAttributes());
			}
			ret[i] = sb.getSchema();
		}
		return ret;
	}

	private static void addLevels(SchemaBuilder sb, DataSchema source, CubeGrouping g) {
		for (int i = 0; i < g.getLevelCount(); i++) {
			String name = g.getLevel(i).getName();
			int idx = source.getColumnIndex(name);
			if (idx >= 0 && !sb.contains(name)) {
				sb.add(name, source.getColumnType(idx), new DataAttributes());
			}
		}
	}

	private Object compute(int row, int col) {
		Measure m = m_ColMeasures[col];
		if (m == null) {
			return null;
		}
		int[] recs = m_RowNodes[row].getTreeIndex().intersection(m_ColNodes[col].getTreeIndex()).toArray();
		if (recs.length == 0) {
			return null;
		}
		Function fn = (Function) m.getFunction().clone();
		fn.reset();
		DataTable table = m_Cube.getTable();
		for (int r : recs) {
			fn.update(table.getRecord(r).getData(m.getIndex()));
		}
		return fn.getResult();
	}

	/* ------------------------- selection ------------------------- */

	public SelectionMemento getSelectionMemento() {
		List<Point> cells = new ArrayList<Point>();
		int rows = getRowCount();
		int cols = getColumnCount();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				if (isCellSelected(r, c)) {
					cells.add(new Point(c, r));
				}
			}
		}
		return new SelectionMemento(cols, rows, cells);
	}

	public void setSelectionMemento(SelectionMemento mem) {
		if (mem != null) {
			mem.apply(this);
		}
	}

	/** Selects the rows and columns of the cells (x = column, y = row) inside the sheet. */
	void setSelectedCells(List<Point> cells) {
		clearSelection();
		int rows = getRowCount();
		int cols = getColumnCount();
		for (Point p : cells) {
			if (p.x >= 0 && p.x < cols && p.y >= 0 && p.y < rows) {
				addRowSelectionInterval(p.y, p.y);
				addColumnSelectionInterval(p.x, p.x);
			}
		}
	}

	private class Model extends AbstractTableModel {

		public int getRowCount() {
			return (m_RowNodes == null) ? 0 : m_RowNodes.length;
		}

		public int getColumnCount() {
			return (m_ColNodes == null) ? 0 : m_ColNodes.length;
		}

		public Object getValueAt(int row, int col) {
			Object[] values = m_Values[row];
			if (values == null) {
				values = new Object[m_ColNodes.length];
				for (int c = 0; c < values.length; c++) {
					values[c] = compute(row, c);
				}
				m_Values[row] = values;
			}
			return values[col];
		}

		@Override
		public String getColumnName(int col) {
			Measure m = m_ColMeasures[col];
			return (m == null) ? "" : HeaderTreeModel.getMeasureName(m_ColNodes[col], m);
		}

		private static final long serialVersionUID = 1L;
	}

	private final Cube m_Cube;
	private final RowHeader2 m_RowHeader;
	private final ColumnHeader2 m_ColumnHeader;
	private final DataSchema[] m_Schemas;
	private final Model m_Model = new Model();
	private IDynamicRenderer m_Renderer;
	private TreeNode[] m_RowNodes;
	private TreeNode[] m_ColNodes;
	private Measure[] m_ColMeasures;
	private Object[][] m_Values;

	private static final long serialVersionUID = 1L;
}

package com.alvator.data2.olap;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.RangedFunction;

import java.util.List;

/**
 * A cross table of a cube. Each pushed record is a row node of the row tree (leaves, and the
 * nodes showing totals): first one column per row level holding the group values of the node's
 * path (null past its depth), then per column node (in display order) one column per measure
 * holding the measure's function over the records both nodes cover (null where they share none).
 */
public class CubeDataSource extends AbstractDataSource {

	public CubeDataSource(String name, Cube cube, IDimension[] rows, IDimension[] cols, Measure[] measures) {
		m_Name = name;
		m_Cube = cube;
		m_Rows = (rows == null) ? new IDimension[0] : rows;
		m_Cols = (cols == null) ? new IDimension[0] : cols;
		m_Measures = (measures == null) ? new Measure[0] : measures;
	}

	public Cube getCube() {
		return m_Cube;
	}

	/** The schema of the records the cube is computed from. */
	public DataSchema getSourceSchema() {
		return m_Cube.getSchema();
	}

	/** The records the cube is computed from. */
	public DataRecord[] getRecords() {
		return m_Cube.getTable().getRecords();
	}

	public IDimension[] getRows() {
		return m_Rows;
	}

	public IDimension[] getColumns() {
		return m_Cols;
	}

	public Measure[] getMeasures() {
		return m_Measures;
	}

	public boolean isCollapseRows() {
		return m_CollapseRows;
	}

	public void setCollapseRows(boolean b) {
		m_CollapseRows = b;
		m_RowGrouping = null;
	}

	public boolean isCollapseColumns() {
		return m_CollapseColumns;
	}

	public void setCollapseColumns(boolean b) {
		m_CollapseColumns = b;
		m_ColGrouping = null;
	}

	public boolean isKeepRowTotals() {
		return m_KeepRowTotals;
	}

	public void setKeepRowTotals(boolean b) {
		m_KeepRowTotals = b;
		m_RowGrouping = null;
	}

	public boolean isKeepColumnTotals() {
		return m_KeepColumnTotals;
	}

	public void setKeepColumnTotals(boolean b) {
		m_KeepColumnTotals = b;
		m_ColGrouping = null;
	}

	public String getRowTitle() {
		return m_RowTitle;
	}

	public void setRowTitle(String title) {
		m_RowTitle = title;
		m_RowGrouping = null;
	}

	public String getColumnTitle() {
		return m_ColumnTitle;
	}

	public void setColumnTitle(String title) {
		m_ColumnTitle = title;
		m_ColGrouping = null;
	}

	public boolean isRowTotalsAfter() {
		return m_RowTotalsAfter;
	}

	/** Whether total rows follow their details (else they precede them). */
	public void setRowTotalsAfter(boolean b) {
		m_RowTotalsAfter = b;
	}

	public boolean isColumnTotalsAfter() {
		return m_ColumnTotalsAfter;
	}

	/** Whether total columns follow their details (else they precede them). */
	public void setColumnTotalsAfter(boolean b) {
		m_ColumnTotalsAfter = b;
	}

	public boolean isKeepRecords() {
		return m_KeepRecords;
	}

	/** Whether the trees are kept between pushes, so that cells can be traced to their records. */
	public void setKeepRecords(boolean b) {
		m_KeepRecords = b;
	}

	/** The tree of the rows. The context is not needed, as the cube holds its records. */
	public CubeGrouping getRowGrouping(PushContext cxt) {
		CubeGrouping ret = m_RowGrouping;
		if (ret == null) {
			ret = new CubeGrouping(m_Cube, m_Rows, m_RowTitle, m_KeepRowTotals, m_CollapseRows);
			m_RowGrouping = ret;
		}
		return ret;
	}

	/** The tree of the columns. The context is not needed, as the cube holds its records. */
	public CubeGrouping getColumnGrouping(PushContext cxt) {
		CubeGrouping ret = m_ColGrouping;
		if (ret == null) {
			ret = new CubeGrouping(m_Cube, m_Cols, m_ColumnTitle, m_KeepColumnTotals, m_CollapseColumns);
			m_ColGrouping = ret;
		}
		return ret;
	}

	/* ------------------------- IDataSource ------------------------- */

	@Override
	public String getName() {
		return m_Name;
	}

	@Override
	public String getDescription() {
		return m_Name;
	}

	@Override
	public String getType() {
		return "Cube";
	}

	@Override
	public DataSchema getSchema() {
		return buildSchema(getRowGrouping(null), getColumnGrouping(null));
	}

	private DataSchema buildSchema(CubeGrouping rows, CubeGrouping cols) {
		SchemaBuilder sb = new SchemaBuilder(true);
		for (int i = 0; i < rows.getLevelCount(); i++) {
			sb.add(unique(sb, rows.getLevel(i).getColumnName()), rows.getGroupType(i), new DataAttributes());
		}
		for (TreeNode col : cols.getAugmentedLeafNodes(m_ColumnTotalsAfter)) {
			for (Measure m : m_Measures) {
				sb.add(unique(sb, columnName(col, m)), m.getResultType(), new DataAttributes());
			}
		}
		return sb.getSchema();
	}

	private static String unique(SchemaBuilder sb, String name) {
		String ret = (name == null) ? "" : name;
		for (int i = 2; sb.contains(ret); i++) {
			ret = name + " (" + i + ")";
		}
		return ret;
	}

	/**
	 * The heading of a measure's column under a column node. The pattern may refer to ${0},
	 * ${1}... (the path's group names), ${hierarchy} (them joined with "/"), ${field},
	 * ${measure} (the result name), ${fn} and ${*} (the hierarchy followed by the result name).
	 */
	public static String columnName(TreeNode col, Measure m) {
		StringBuilder base = new StringBuilder();
		ArgumentMap.CallbackMap vars = new ArgumentMap.CallbackMap();
		TreeNode[] path = col.getPath();
		for (int i = 0; i < path.length; i++) {
			vars.put(String.valueOf(i), path[i].getName());
			base.append(path[i].getName()).append('/');
		}
		String pattern = m.getColumnNamePattern();
		if (pattern == null || pattern.length() == 0) {
			return base + m.getResultName();
		}
		vars.put("hierarchy", base.toString());
		vars.put("field", m.getName());
		vars.put("measure", m.getResultName());
		vars.put("fn", m.getFunction().getName());
		vars.put("*", base + m.getResultName());
		return ArgumentMap.substitute(pattern, vars);
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		CubeGrouping rows = getRowGrouping(cxt);
		CubeGrouping cols = getColumnGrouping(cxt);
		DataSchema schema = buildSchema(rows, cols);
		DataTable src = m_Cube.getTable();
		DataRecord[] recs = src.getRecords();
		List<TreeNode> rowNodes = rows.getAugmentedLeafNodes(m_RowTotalsAfter);
		List<TreeNode> colNodes = cols.getAugmentedLeafNodes(m_ColumnTotalsAfter);
		int rowLevels = rows.getLevelCount();
		Function[] fns = new Function[m_Measures.length];
		for (int m = 0; m < fns.length; m++) {
			fns[m] = (Function) m_Measures[m].getFunction().clone();
			if (fns[m] instanceof RangedFunction) {
				// percentages are of the whole cube
				Object[] range = new Object[recs.length];
				for (int i = 0; i < recs.length; i++) {
					range[i] = recs[i].getData(m_Measures[m].getIndex());
				}
				((RangedFunction) fns[m]).setRange(range);
			}
		}
		dl.startData(this);
		try {
			for (TreeNode row : rowNodes) {
				if (cxt != null) {
					cxt.throb();
				}
				Object[] data = new Object[schema.getColumnCount()];
				for (TreeNode n : row.getPath()) {
					data[n.getDepth() - 1] = n.getDataSet().getKey();
				}
				int col = rowLevels;
				Index rowIdx = row.getTreeIndex();
				for (TreeNode c : colNodes) {
					int[] cell = rowIdx.intersection(c.getTreeIndex()).toArray();
					if (cell.length == 0) {
						// a cell without records stays empty
						col += fns.length;
						continue;
					}
					for (int m = 0; m < fns.length; m++) {
						Function fn = fns[m];
						fn.reset();
						int idx = m_Measures[m].getIndex();
						for (int r : cell) {
							fn.update(recs[r].getData(idx));
						}
						data[col++] = fn.getResult();
					}
				}
				if (!dl.processRecord(new DataRecord(schema, data))) {
					break;
				}
			}
		} finally {
			dl.endData(this);
			if (!m_KeepRecords) {
				m_RowGrouping = null;
				m_ColGrouping = null;
			}
		}
	}

	private final String m_Name;
	private final Cube m_Cube;
	private final IDimension[] m_Rows;
	private final IDimension[] m_Cols;
	private final Measure[] m_Measures;
	private boolean m_CollapseRows = true;
	private boolean m_CollapseColumns = true;
	private boolean m_KeepRowTotals = true;
	private boolean m_KeepColumnTotals = true;
	private String m_RowTitle;
	private String m_ColumnTitle;
	private boolean m_RowTotalsAfter;
	private boolean m_ColumnTotalsAfter;
	private boolean m_KeepRecords;
	private CubeGrouping m_RowGrouping;
	private CubeGrouping m_ColGrouping;
}

/*
 * Renders a cube (cross-tab) view as an HTML table. buildView takes the cube state and its table
 * settings from the panel node, then buildCube lays out a cell grid: an empty top-left block,
 * column headers along the top, measure names on the row above the data, row headers down the
 * left, and one data cell per row node, column node and measure. The header builders recurse over
 * the grouping trees and return how many grid rows or columns each node covers, so those spans
 * must match the leaf-node order that the data loop walks. buildCube fills the fields that every
 * later builder reads, so it must run first. CSS classes are prefixed with a per-cube HTML id, and
 * the stylesheet appended after the table defines them.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;
import com.alvator.ensemble.cube.DataValues;
import com.alvator.ensemble.cube.DataValuesBuilder;
import com.alvator.ensemble.cube.TableStyle;
import com.alvator.perspective.model.CellRender;
import com.alvator.perspective.model.CubeMeasure;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Font;
import com.alvator.perspective.state.CubeState;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.html.StyleSheet;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.PerspectiveSession;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.awt.Color;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class HTMLCubeView2 implements IHTMLView2 {
	
	private CubeState m_CubeState;
	private CubeTable m_CubeTable;
	
	private HTMLElement m_Root;

	private DataSchema m_SourceSchema;
	private IDimension[] m_Rows;
	private IDimension[] m_Cols;
	private Measure[] m_Measures;
	/**
	 * Row and column leaf nodes, including totals nodes, in the order buildData walks them; their
	 * counts also set the grid's width and height.
	 */
	private TreeNode[] m_ColNodes;
	private TreeNode[] m_RowNodes;
	
	/**
	 * Header colour schemes sized by the number of levels across the row or column dimensions;
	 * headers take their background from them by node depth.
	 */
	private TableStyle m_RowTableStyle;
	private TableStyle m_ColTableStyle;
	
	public HTMLCubeView2()
	{ 
	}

	@Override
	public void buildView(ViewPanelNode node, HTMLElement root)
	{	
		Style style = root.getStyle();
		// Overflow auto lets the table scroll inside the panel when it is larger than the panel.
		style.add("overflow", "auto");

		m_CubeState = (CubeState)node.getState();
		m_CubeTable = (CubeTable)m_CubeState.getContent();
		m_Root = root;

		buildCube();
	}
	
	protected void buildCube()
	{
		CubeDataSource cubeds = m_CubeState.getCubeDataSource();
		
		m_SourceSchema = cubeds.getSourceSchema();
		m_Rows = cubeds.getRows();
		m_Cols = cubeds.getColumns();
		m_Measures = cubeds.getMeasures();
		
		CubeGrouping rowGrouping = cubeds.getRowGrouping(null);
		CubeGrouping colGrouping = cubeds.getColumnGrouping(null);
		
		String[] rowTotalTitles = getTitles(m_CubeTable.getRowTotalsTitle(), rowGrouping);
		String[] colTotalTitles = getTitles(m_CubeTable.getColumnTotalsTitle(), colGrouping);

		// The flag decides whether each totals node comes before or after its details in the list,
		// and the header builders read the same flag, so cells and headers stay aligned.
		List<TreeNode> rowNodes = rowGrouping.getAugmentedLeafNodes(m_CubeTable.isShowRowTotalsAfterDetails());
		List<TreeNode> colNodes = colGrouping.getAugmentedLeafNodes(m_CubeTable.isShowColumnTotalsAfterDetails());

		m_RowNodes = rowNodes.toArray(TreeNode.EMPTY_ARRAY);
		m_ColNodes = colNodes.toArray(TreeNode.EMPTY_ARRAY);

        Font rowFont = m_CubeTable.getRowFont();
		Color rc1 = StandardColor.lookup(rowFont.getBackground(), "PeachPuff");
		Color rc2 = StandardColor.lookup(m_CubeTable.getRowHeaderBackground2(), "SeaShell");
		m_RowTableStyle = new TableStyle(rc1, rc2, getLength(m_Rows));

        Font colFont = m_CubeTable.getColFont();
		Color cc1 = StandardColor.lookup(colFont.getBackground(), "PeachPuff");
		Color cc2 = StandardColor.lookup(m_CubeTable.getColHeaderBackground2(), "SeaShell");
		m_ColTableStyle = new TableStyle(cc1, cc2, getLength(m_Cols));
		
		// These reserve one column per row level plus one, and one row per column level plus two,
		// for headers. Example: 2 row levels and 1 column level give skipX 3 and skipY 3; with 4
		// column nodes and 2 measures the grid is 3 + 8 = 11 columns wide.
		int skipX = getLength(m_Rows) + 1;
		int skipY = getLength(m_Cols) + 2;

		int width = skipX + m_ColNodes.length * m_Measures.length;
		int height = skipY + m_RowNodes.length;
		
		CellStructure cs = new CellStructure(width, height);
		String cubeId = getHTMLId("cube");
		cs.setId(cubeId);
		
		// addContentCell takes the row first and the column second, here and in every builder;
		// this corner cell covers the whole header block.
		ContentCell topLeft = cs.addContentCell(0, 0);
		topLeft.colSpan = skipX;
		topLeft.rowSpan = skipY;
		
		// Column headers start at row 0 in the first data column, measure names fill row skipY -
		// 1, and row headers start at column 0 in the first data row.
		buildColumnHeader(cs, skipX, 0, colGrouping.getRoot(), colTotalTitles);
		buildMeasures(cs, skipX, skipY, cubeds.getSchema());
		buildRowHeader(cs, 0, skipY, rowGrouping.getRoot(), rowTotalTitles);
		
		// Aggregates are computed from the source records for the row nodes, column nodes and
		// measures before buildData reads them back by those three keys.
		DataValues values = new DataValues(); 
		DataValuesBuilder.BlockTask task = new DataValuesBuilder.BlockTask(m_RowNodes, m_ColNodes, m_Measures);
		task.calculate(values, cubeds.getRecords());
		buildData(cs, skipX, skipY, values);
		
		cs.fillInBlanks();
		
		// The stylesheet goes after the table in the root, and its rules are keyed to the same
		// cube id set on the cell structure.
		StyleSheet ss = buildCubeStyles(cubeId);
		
		HTMLElement cells = cs.generateHTML();
		cells.setAttribute("class", "pml-cube");
		m_Root.addChild(cells);
		m_Root.addChild(ss);
	}

	/**
	 * Title for each totals level, indexed by the depth of the node whose totals it labels. Index
	 * 0 is the root (grand total) title and index i is the total title of level i - 1, so a
	 * grouping with 2 levels yields 3 titles.
	 */
	public String[] getTitles(String rootTitle, CubeGrouping grouping)
	{
		int sz = grouping.getLevelCount() + 1;
		String[] listOfTitles = new String[sz];
		listOfTitles[0] = rootTitle;
		for (int i = 1; i < sz; i++) {
			listOfTitles[i] = grouping.getLevel(i - 1).getTotalTitle();
		}
		return listOfTitles;
	}
	
	@Override
	public void setSelection(ViewPanelNode node, BitSet selection) 
	{
		// The bits are the data cell ids minus one, as buildData assigns them.
		CubeState state = (CubeState)node.getState();

		state.setCubeSelection(selection);
	}

	/**
	 * One item per data cell of the state's cube, as buildCube lays them out: row nodes times
	 * column nodes times measures. The totals placement orders the nodes but does not count them.
	 */
	@Override
	public int getItemCount(ViewPanelNode node)
	{
		CubeDataSource cubeds = ((CubeState)node.getState()).getCubeDataSource();
		// A state with no data source has no cells to count.
		if (cubeds == null) {
			return 0;
		}
		int rows = cubeds.getRowGrouping(null).getAugmentedLeafNodes(false).size();
		int cols = cubeds.getColumnGrouping(null).getAugmentedLeafNodes(false).size();
		return rows * cols * cubeds.getMeasures().length;
	}
	
	/**
	 * Each rule is scoped by the cube id prefix, so it matches only cells of this table. The
	 * spacer rules style the totals header cells, and the selected rule is applied together with
	 * the data rule on selected cells.
	 */
	private StyleSheet buildCubeStyles(String cubeId)
	{
		StyleSheet cubeStyles = new StyleSheet();
		
		Style columnHeader = new Style();
		columnHeader.add("border", "1px solid gray");
		HTMLUtil.setHeaderStyle(columnHeader, m_CubeTable.getColFont());
		cubeStyles.addStyle("." + cubeId + "-column-header", columnHeader);
		
		Style rowHeader = new Style();
		rowHeader.add("border", "1px solid gray");
		HTMLUtil.setHeaderStyle(rowHeader, m_CubeTable.getRowFont());
		cubeStyles.addStyle("." + cubeId + "-row-header", rowHeader);
		
		Style columnSpacer = new Style();
		columnSpacer.add("border-color", "gray");
		columnSpacer.add("border-width", "1px");
		columnSpacer.add("border-style", "solid");
		HTMLUtil.setHeaderStyle(columnSpacer, m_CubeTable.getColFont());
		cubeStyles.addStyle("." + cubeId + "-column-spacer", columnSpacer);
		
		Style rowSpacer = new Style();
		rowSpacer.add("border-color", "gray");
		rowSpacer.add("border-width", "1px");
		rowSpacer.add("border-style", "solid");
		rowSpacer.add("text-align", "right");
		HTMLUtil.setHeaderStyle(rowSpacer, m_CubeTable.getRowFont());
		cubeStyles.addStyle("." + cubeId + "-row-spacer", rowSpacer);
		
		Style data = new Style();
		data.add("border", "1px solid gray");
		data.add("cursor", "pointer");
		HTMLUtil.setStyle(data, m_CubeTable.getDataFont());
		cubeStyles.addStyle("." + cubeId + "-data", data);
		
		buildCellStyles(cubeStyles, cubeId);
		
		Style sel = new Style();
		String bg = CellRenderer.htmlColor(m_CubeTable.getDataFont().getSelectionBackground(), "rgb(184,207,229)");
		String fg = CellRenderer.htmlColor(m_CubeTable.getDataFont().getSelectionForeground(), "Black");
		sel.add("background-color", bg);
		sel.add("color", fg);
		cubeStyles.addStyle("." + cubeId + "-selected", sel);
		
		return cubeStyles;
	}
	
	/**
	 * Adds one class per measure and cell render rule, named <id>-cellstyle_<measure>_<rule>. A
	 * colour that converts to an empty string is left out, so the rule sets no property for it.
	 */
	private void buildCellStyles(StyleSheet ss, String cubeId)
	{
		int mCount = m_CubeTable.getMeasureCount();
		for (int i = 0; i < mCount; i++) {
			CubeMeasure m = m_CubeTable.getMeasure(i);
			int cCount = m.getCellRenderCount();
			for (int j = 0; j < cCount; j++) {
				CellRender cr = m.getCellRender(j);
				String fg = CellRenderer.htmlColor(cr.getForeground());
				String bg = CellRenderer.htmlColor(cr.getBackground());
				Style style = new Style();
				if (StringUtil.notEmpty(fg)) {
					style.add("color", fg);
				}
				if (StringUtil.notEmpty(bg)) {
					style.add("background-color", bg);
				}
				ss.addStyle("." + cubeId + "-cellstyle_" + i + "_" + j, style);
			}
		}
	}
	
	/**
	 * Total number of levels across the given dimensions; for example, dimensions with 2 and 1
	 * levels give 3.
	 */
	private int getLength(IDimension[] dims)
	{
		int len = 0;
		for (int i = 0; i < dims.length; i++) {
		    len += dims[i].getLevelCount();		
		}
		return len;
	}

	/**
	 * Places the header for node tn at row y, column x, recurses into its children one row lower,
	 * and returns the number of grid columns the node covers, which becomes its colSpan. A leaf
	 * covers one column per measure. A parent covers its children plus, when it shows totals, one
	 * measure-wide totals cell before or after them. Example: a node with 3 leaf children, 2
	 * measures and totals after covers 2 + 2 + 2 + 2 = 8 columns.
	 */
	private int buildColumnHeader(CellStructure cs, int x, int y, TreeNode tn, String[] totolTitles)
	{
		ContentCell cc = cs.addContentCell(y, x);
		cc.style = cs.getId() + "-column-header";
		cc.text = tn.getName();
		cc.background = CellRenderer.htmlColor(m_ColTableStyle.getTreeColor(tn.getDepth()));
		cc.foreground = CellRenderer.htmlColor(m_CubeTable.getColFont().getForeground(), "Black");

		int span = 0;
		
		boolean showAfter = m_CubeTable.isShowColumnTotalsAfterDetails();

		Iterator<TreeNode> it = tn.getChildren().iterator();
		if (it.hasNext()) {
			boolean showTotals = tn.isShowTotals();
			if (showTotals && !showAfter) {
				ContentCell total = cs.addContentCell(y + 1, x);
				total.text = totolTitles[tn.getDepth()];
				total.style = cs.getId() + "-column-spacer";
				total.background = cc.background;
				// The totals cell reaches down to the deepest level below this node, so it lines
				// up with the leaf headers.
				total.rowSpan = tn.getMaxDepth() - tn.getDepth();
				total.colSpan = m_Measures.length;
				span += m_Measures.length;
			} else {
				span = 0;
			}
			while (it.hasNext()) {
				TreeNode tn2 = it.next();
				span += buildColumnHeader(cs, x + span, y + 1, tn2, totolTitles);
			}
			if (showTotals && showAfter) {
				ContentCell total = cs.addContentCell(y + 1, x + span);
				total.text = totolTitles[tn.getDepth()];
				total.style = cs.getId() + "-column-spacer";
				total.background = cc.background;
				total.rowSpan = tn.getMaxDepth() - tn.getDepth();
				total.colSpan = m_Measures.length;
				span += m_Measures.length;
			}
		} else {
			span = m_Measures.length;
		}
		
		cc.colSpan = span;
	    return span;
	}

	/**
	 * Writes the measure-name headers on the row just above the data. The loop skips the schema's
	 * leading skipX - 1 columns, one per row level, and puts schema column i in grid column i + 1,
	 * so the first measure lands at skipX.
	 */
	private void buildMeasures(CellStructure cs, int skipX, int skipY, DataSchema schema)
	{
		for (int i = skipX - 1; i < schema.getColumnCount(); i++) {
			ContentCell cc = cs.addContentCell(skipY - 1, i + 1);
			cc.style = cs.getId() + "-column-header";
			String name = schema.getColumnName(i);
			// Only the part after the last slash is shown, so a name a/b displays as b.
			int idx = name.lastIndexOf('/');
			if (idx >= 0) {
				name = name.substring(idx + 1);
			}
			cc.text = name;
			cc.background = CellRenderer.htmlColor(m_CubeTable.getMeasureBackground(), "White");
			cc.foreground = CellRenderer.htmlColor(m_CubeTable.getColFont().getForeground(), "Black");
		}
	}

	/**
	 * Places row headers for node tn from grid row y in column x, recursing into children one
	 * column to the right, and returns the number of grid rows the node covers. A parent with
	 * totals gets a totals row before or after its children that spans the remaining level
	 * columns, and the node's own cell leaves that row out of its rowSpan. Example: 2 leaf
	 * children with totals after cover rows y to y + 2, and the node cell spans 2 of them.
	 */
	private int buildRowHeader(CellStructure cs, int x, int y, TreeNode tn, String[] totalTitles)
	{
		boolean showTotals = tn.isShowTotals();
		boolean showAfter = m_CubeTable.isShowRowTotalsAfterDetails();
		boolean hasChildren = !tn.getChildren().isEmpty();

		// When totals come first they take row y, so the node's own label moves down one row.
		int offsetCellY = 0;
		if (hasChildren && showTotals && !showAfter) {
			offsetCellY ++;		
		}

		// figure out which color
		ContentCell cc = cs.addContentCell(y + offsetCellY, x);
		cc.style = cs.getId() + "-row-header";
		cc.text = tn.getName();
		cc.background = CellRenderer.htmlColor(m_RowTableStyle.getTreeColor(tn.getDepth()));
		cc.foreground = CellRenderer.htmlColor(m_CubeTable.getRowFont().getForeground(), "Black");
		
		int span = 0;
		
		if (hasChildren) {
			if (showTotals && !showAfter) {
				// totals row placed before the details
				ContentCell remainder = cs.addContentCell(y + span, x);
				remainder.text = totalTitles[tn.getDepth()];
				remainder.style = cs.getId() + "-row-spacer";
				remainder.background = cc.background;
				remainder.colSpan = tn.getMaxDepth() - tn.getDepth() + 1;
				span++;
			}
			
			for (TreeNode child : tn.getChildren()) {
				span += buildRowHeader(cs, x + 1, y + span, child, totalTitles);
			}

			if (showTotals && showAfter) {
				ContentCell remainder = cs.addContentCell(y + span, x);
				remainder.text = totalTitles[tn.getDepth()];
				remainder.style = cs.getId() + "-row-spacer";
				remainder.background = cc.background;
				remainder.colSpan = tn.getMaxDepth() - tn.getDepth() + 1;
				span++;
			}
		} else {
			span = 1;
		}
		
		cc.rowSpan = span - (hasChildren && showTotals ? 1 : 0);
		return span;
	}

	// read values and write out to the renderer.
	private void buildData(CellStructure cs, int x, int y, DataValues values)
	{
		// Data cells are numbered from 1 in row-major order over row node, column node and
		// measure, and selection bit id - 1 marks a cell. With 4 column nodes and 2 measures, the
		// cell at r = 1, c = 2, m = 1 gets bit (1 * 4 + 2) * 2 + 1 = 13 and id 14.
		CubeTable content = (CubeTable)m_CubeState.getContent();
		int id = 1;
		
		// construct a record schema and fill in the common columns
		DataSchema[] cellSchema = new DataSchema[m_Measures.length];
		// One record schema per measure, shared by all cells of that measure.
		for (int m = 0; m < m_Measures.length; m++) {
			cellSchema[m] = buildCellSchema(m_Measures[m]);
		}
		
		BitSet sel = m_CubeState.getCubeSelection();

		int ypos = y;		
		for (int r = 0; r < m_RowNodes.length; r++) {
			boolean totalRow = m_RowNodes[r].getChildren().size() > 0;

			int xpos = x;		
			for (int c = 0; c < m_ColNodes.length; c++) {
				// A cell counts as a totals cell when either its row node or its column node has
				// children.
				boolean totalCell = totalRow || m_ColNodes[c].getChildren().size() > 0;
				for (int m = 0; m < m_Measures.length; m++) {
			        Object obj = values.getValue(m_RowNodes[r], m_ColNodes[c], m_Measures[m]);
			        
			        ContentCell cc = cs.addContentCell(ypos, xpos++);
			        cc.id = String.valueOf(id);
					if (sel.get(id - 1)) {
						cc.style = cs.getId() + "-selected " +  cs.getId() + "-data";
					} else {
						cc.style = cs.getId() + "-data";
					}
					id++;

			        CubeMeasure cm = content.getMeasure(m);
			        CellRenderer cr = new CellRenderer(m, cm, cellSchema[m]);
			        
			        DataRecord rec = new DataRecord(cellSchema[m], new Object[cellSchema[m].getColumnCount()]);
			        // Row keys fill the record from index 0, and column keys start after the row
			        // node's maximum depth, matching the row-then-column order of the cell schema.
			        buildRecord(rec, m_RowNodes[r], 0);
			        buildRecord(rec, m_ColNodes[c], m_RowNodes[r].getMaxDepth());
			        cr.setRecord(rec, totalCell);
			        cr.setTableCellProperties(cs.getId() + "-", cc, obj, r, c);
				}
			}
			ypos ++;
		}
	}

	/**
	 * Builds the record layout for a measure's cells: one column per row level, then one per
	 * column level, for each level found in the source schema. A Value column typed by the
	 * measure's result type is added unless a level already uses that name.
	 */
	private DataSchema buildCellSchema(Measure m)
	{
		SchemaBuilder sb = new SchemaBuilder(true);
		
		for (int i = 0; i < m_Rows.length; i++) {
			buildCellSchema(sb, m_Rows[i]);
		}
		for (int i = 0; i < m_Cols.length; i++) {
			buildCellSchema(sb, m_Cols[i]);
		}
		if (! sb.contains("Value")) {
			DataType type = m_SourceSchema.getColumnType(m.getIndex());
			type = m.getResultType(type);
			sb.add("Value", type, new DataAttributes());
		}
		
		return sb.getSchema();
	}
	
	private void buildCellSchema(SchemaBuilder sb, IDimension dim)
	{
		for (int i = 0; i < dim.getLevelCount(); i++) {
			buildCellSchema(sb, dim.getLevel(i));
		}
	}
	
	private void buildCellSchema(SchemaBuilder sb, Level level)
	{
	    String name = level.getName();
	    // Levels with no matching source column are skipped.
	    int idx = m_SourceSchema.getColumnIndex(name);
	    if (idx >= 0) {
			sb.add(name, m_SourceSchema.getColumnType(idx), new DataAttributes());
	    }
	}
	
	/**
	 * Writes the node's key at index depth - 1 + offset, then its ancestors' keys, stopping below
	 * the root (depth 0), which has no key. Example: a column node at depth 2 with offset 2 writes
	 * index 3, and its parent writes index 2.
	 */
	private static void buildRecord(DataRecord rec, TreeNode node, int offset)
	{
		if (node.getDepth() > 0) {
			Object key = node.getDataSet().getKey();
			int idx = (node.getDepth() - 1) + offset;
			if (idx >= 0) {
			    rec.setData(idx, key);
			}

			TreeNode parent = node.getParent();
			if ((parent != null) && (parent.getDepth() > 0)) {
				buildRecord(rec, parent, offset);
			}
		}
	}

	/**
	 * HTML ids come from the current session, so each call draws on that session's id source.
	 */
	public static String getHTMLId(String prefix)
	{
		return PerspectiveSession.getCurrentSession().getHTMLId(prefix);
	}

}

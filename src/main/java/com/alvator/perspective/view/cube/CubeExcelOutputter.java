package com.alvator.perspective.view.cube;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataRecord;
import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;
import com.alvator.data2.output.ExcelDataStore2;
import com.alvator.ensemble.cube.ColumnHeader2;
import com.alvator.ensemble.cube.DataSheet;
import com.alvator.ensemble.cube.HeaderTreeModel;
import com.alvator.ensemble.cube.RowHeader2;
import com.alvator.ensemble.cube.TableStyle;
import com.alvator.perspective.I18N;
import com.alvator.perspective.cube.CellRenderer;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.perspective.model.CubeTable;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.Pattern;
import jxl.format.VerticalAlignment;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Outputs a cube grid to an Excel spreadsheet
 */

public final class CubeExcelOutputter
{
    /**
     * Scales on-screen header widths into jxl column size units; a width of 100 becomes 4000.
     */
    private static final int MULTIPLIER = 40;

    // The cube view
    private SwingCubeView m_View;
    private InteractiveCubeCanvas m_CubeCanvas;
    private ColumnHeader2 m_ColumnHeader;
    private RowHeader2 m_RowHeader;
    private Measure[] m_Measures;

    private TableStyle m_ColStyle;
    private TableStyle m_RowStyle;

    // It grows columns to the right and rows downwards
    private WritableWorkbook m_Workbook;
    /**
     * m_MeasureRow is the sheet row holding measure names and m_MeasureCol the first data column;
     * both are 0 until writeColumnHeader sets them.
     */
    private int m_MeasureRow;
    private int m_MeasureCol;

    /**
     * Convenience method for when you have just a File,
     * rather than a FileOutputStream
     */
    public static void output(
        File file, SwingCubeView view)
    	throws IOException
    {
       	FileOutputStream fos = new FileOutputStream(file);
        try
        {
            output(fos, view);
        }
        finally
        {
            // The stream is closed even when the export throws.
            fos.close();
        }
    }

    /**
     * Writes the cube grid to the OutputStream in Excel format
     */
	public static void output(
			OutputStream os, SwingCubeView view)
			throws IOException
	{
        // All work happens in the constructor; the instance is not kept.
        new CubeExcelOutputter(os, view);
	}

	/**
	 * Do the export
	 */
	private CubeExcelOutputter(
		OutputStream os, SwingCubeView view)
		throws IOException
	{
		m_View = view;
        m_CubeCanvas = m_View.getCubeCanvas();
        m_ColumnHeader = m_CubeCanvas.getColumnHeader();
        m_RowHeader = m_CubeCanvas.getRowHeader();
        m_Measures = m_ColumnHeader.getMeasures();

		CubeTable ct = (CubeTable) m_View.getState().getContent();

        Color fontColor = StandardColor.lookup(ct.getColFont().getBackground(), "PeachPuff");
        Color headerColor = StandardColor.lookup(ct.getColHeaderBackground2(), "SeaShell");
        m_ColStyle = new TableStyle(fontColor, headerColor, m_ColumnHeader.getGrouping().getDepth());

        Color rowFontColor = StandardColor.lookup(ct.getRowFont().getBackground(), "PeachPuff");
        Color rowHeaderColor = StandardColor.lookup(ct.getRowHeaderBackground2(), "SeaShell");
        m_RowStyle = new TableStyle(rowFontColor, rowHeaderColor, m_RowHeader.getGrouping().getDepth());

		m_Workbook = Workbook.createWorkbook(os);
        String name = ExcelDataStore2.ensureNameHasValidChars(m_View.getContent().getName());
		WritableSheet sheet = m_Workbook.createSheet(name, Integer.MAX_VALUE);

        try
        {
            // writeColumnHeader must run first because it sets m_MeasureRow and m_MeasureCol,
            // which the row header and data layout depend on.
            writeColumnHeader(sheet);
            writeRowHeader(sheet);
            writeData(sheet);
            setColumnWidths(sheet);

            // write and close out the workbook
            m_Workbook.write();
            m_Workbook.close();
        }
        catch (WriteException ex)
        {
            // Only WriteException is caught and logged here; an IOException from creating or
            // writing the workbook reaches the caller.
            Elixir.error(I18N.PERSPECTIVE.getString("CubeExcelOutputter.ERROR_CLOSING"),ex);
        }
	}

    /**
     * Writes the column header to the workbook.
     * The column header for each row is one of 3 types: 1. major hierarchic
     * node, 2. minor hierarchic node, or 3. measure node.
     * @param sheet the worksheet to write to
     * @throws WriteException
     */
    protected void writeColumnHeader(WritableSheet sheet)
    	throws WriteException
    {
    	// we start painting at the row header's depth
    	m_MeasureCol = m_RowHeader.getGrouping().getDepth() + 1;

    	// the measure row is just below the deepest column header level
        CubeGrouping colGrouping = m_ColumnHeader.getGrouping();
        // Header levels fill rows 0 to depth and measure names go on the row after. With a column
        // depth of 2, measures are on row 3 and data starts on row 4.
        m_MeasureRow = colGrouping.getDepth() + 1;

        // get the root node
        TreeNode root = colGrouping.getRoot();

        // do a left-to-right pass at the root row
        // the children are painted underneath
        horizontalLayout(sheet, root, m_MeasureCol, 0);
    }

    /**
     * This does a horizontal layout, one row at a time.
     * After top-down pass, a bottom-up pass accumulates the width.
     * @param sheet WritableSheet to write to
     * @param node TreeNode to examine
     * @param x int column position
     * @param y int row position
     * @return int width in columns from x to include all its children
     */
    private int horizontalLayout(
        WritableSheet sheet,
        TreeNode node, int x, int y)
        throws WriteException
    {
        // The label is merged across the node's whole span. The node's own measure columns come
        // first, x to x + measures - 1, and expanded children tile the columns after them.
        Label value = new Label(x, y, node.getName());
        Colour color = defineBackgroundColour(m_ColStyle.getTreeColor(node.getDepth()));
        value.setCellFormat(getBackgroundFormat(color));
        sheet.addCell(value);

        // With 2 measures, an expanded node with two collapsed children spans 2 + 2 + 2 = 6
        // columns, and the children start at x + 2 and x + 4.
        int span = getColSpan(node, m_Measures.length);
        // if this node has a span of more than 1 column
        if (span > 1)
        {
            sheet.mergeCells(x, y, x + span - 1, y);
        }
        // see if node is expanded
        if (m_ColumnHeader.isExpanded(node))
        {
            List children = node.getChildren();
            // move onto children
            Iterator it = children.iterator();
            if (it.hasNext())
            {
                // px advances by each child's full span, so the next sibling lands after all of
                // the previous child's descendants.
                int px = x;
                while (it.hasNext())
                {
                	// the next position has to take in account the sub-children
                	px += horizontalLayout(sheet, (TreeNode) it.next(),
                            px + m_Measures.length, y+1);
                }
            }
        }

        // fill in empty cells below the node wrt its children
        fillCells(sheet, x, y + 1, x + m_Measures.length - 1, m_MeasureRow - 1, color);

        // each node has a list of measures
        for (int i = 0; i < m_Measures.length; i++)
        {
            // this node's kind of measure
            Label v = new Label(
                x + i, m_MeasureRow, HeaderTreeModel.getMeasureName(node, m_Measures[i]));
            sheet.addCell(v);
        }

        // Returns the full span, not just the node's own measure columns, so the caller can place
        // the next sibling.
        return span;
    }

    /**
     * Writes the row header
     * @param sheet WritableSheet
     * @throws WriteException
     */
    protected void writeRowHeader(WritableSheet sheet)
    	throws WriteException
    {
        CubeGrouping grouping = m_RowHeader.getGrouping();
        TreeNode root = grouping.getRoot();
        // Starts in column 0 on the row just below the measure row, the same row writeData uses
        // for the first data row.
        verticalLayout(sheet, root, 0, m_MeasureRow + 1);
    }

    /**
     * This does a vertical layout top down one at a time.
     * After the top-down pass is finished, a bottom-up pass accumulates height.
     * @param sheet WritableSheet
     * @param node TreeNode to examine
     * @param x int column position
     * @param y int row position
     * @return int height in rows from y to include all its children
     */
    private int verticalLayout(WritableSheet sheet,	TreeNode node, int x, int y)
    	throws WriteException
    {
        Label value = new Label(x, y, node.getName());
        Colour color = defineBackgroundColour(m_RowStyle.getTreeColor(node.getDepth()));
        value.setCellFormat(getBackgroundFormat(color));
        sheet.addCell(value);

        // this node occupies a certain height
        int span = getRowSpan(node);
        // if this node has a span of more than 1 row
        if (span > 1)
        {
            // An expanded node with two collapsed children spans 3 rows: its own row y, then the
            // children at y + 1 and y + 2. Column x is painted in the node's colour on those two
            // rows.
            fillCells(sheet, x, y + 1, x, y + span - 1, color);
        }
        if (m_RowHeader.isExpanded(node))
        {
            // see if node has children
            List children = node.getChildren();
            // move onto children
            Iterator it = children.iterator();
            if (it.hasNext())
            {
                // merge the cells in same row to show association
                sheet.mergeCells(x, y, m_MeasureCol - 1, y);
                // py advances by each child's full height, so the next sibling starts below all of
                // the previous child's descendants.
                int py = y;
                while (it.hasNext())
                {
                    py += verticalLayout(sheet, (TreeNode) it.next(),
                            x + 1, py + 1);
                }
            }
        }
        else
        {
            // merge the cells in same row to show association
            sheet.mergeCells(x, y, m_MeasureCol - 1, y);
        }

        // Returns the full height so the caller can place the next sibling.
        return span;
    }

    /**
     * Paints an inclusive rectangle of empty labels in one colour. When x2 < x1 or y2 < y1 nothing
     * is written, as for a column node on the row just above the measure row.
     */
    private void fillCells(WritableSheet sheet,
    		int x1, int y1, int x2, int y2, Colour colour)
    		throws WriteException
    {
    	for (int x=x1; x <= x2; x++)
    	{
    		for (int y=y1; y <= y2; y++)
    		{
    	        Label value = new Label(x, y, "");
    	        value.setCellFormat(getBackgroundFormat(colour));
    	        sheet.addCell(value);
    		}
    	}
    }

    /**
     * Writes the data into the workbook
     * @param sheet WritableSheet
     * @throws WriteException
     */
    protected void writeData(WritableSheet sheet)
		throws WriteException
	{
        // Same value as m_MeasureCol: data starts in the first column after the row header.
        int xOffset = m_RowHeader.getGrouping().getDepth() + 1;
        int yOffset = m_MeasureRow + 1;

        DataSheet data = m_CubeCanvas.getDataSheet();
        TableModel model = data.getModel();

        // The row count comes from the row header, not from the table model.
        int rowCount = m_RowHeader.getVisibleRowCount();
        int colCount = model.getColumnCount();

        InteractiveCubeCanvas.DynamicRenderer renderer =
                (InteractiveCubeCanvas.DynamicRenderer)data.getDynamicRenderer();
        // for all the rows
        for (int r = 0; r < rowCount; r++)
        {
        	boolean totalRow = data.isTotalRow(r);
        	// for all the columns
            for (int c = 0; c < colCount; c++)
            {
            	boolean totalCell = totalRow || data.isTotalColumn(c);
                Object value = model.getValueAt(r, c);
                // Null and NaN become empty strings, so they are written as blank text cells
                // rather than numbers.
                if (value == null)
                {
                    value = "";
                }
                if (value instanceof Number)
                {
                    if (Double.isNaN(((Number) value).doubleValue()))
                    {
                        value = "";
                    }
                }

                // The renderer gets this cell's record and total flag before it is asked for
                // colours and alignment.
                DataRecord rec = data.getRecord(r, c);
                CellRenderer cellRenderer = renderer.getRenderer(c);
                cellRenderer.setRecord(rec, totalCell);
                Color[] fb = cellRenderer.getForegroundBackground(value);

                // Cells with the same colours and alignment share one format carrying the font,
                // colours, border and alignment.
                List<Object> key = Arrays.<Object>asList(fb[0], fb[1], cellRenderer.getTextAlignment());
                WritableCellFormat cellstyle = m_Formats.get(key);
                if (cellstyle == null)
                {
                    cellstyle = new WritableCellFormat();
                    setForegroundBackground(cellstyle, fb);
                    setTextAlignment(cellstyle, cellRenderer.getTextAlignment());
                    m_Formats.put(key, cellstyle);
                }

                // make the association in the sheet
                if (value instanceof Number)
                {
                    jxl.write.Number num = new jxl.write.Number(xOffset + c,
                            yOffset + r, ((Number) value).doubleValue());

                    num.setCellFormat(cellstyle);
                    sheet.addCell(num);
                }
                else if (value instanceof Date)
                {
                    DateTime val = new DateTime(xOffset + c, yOffset + r,
                            (Date)value);
                    val.setCellFormat(cellstyle);
                    sheet.addCell(val);
                }
                else
                {
                    // Anything other than a Number or Date, including blanked values, is written
                    // as text.
                    Label val = new Label(xOffset + c, yOffset + r,
                                            String.valueOf(value));
                    val.setCellFormat(cellstyle);
                    sheet.addCell(val);
                }
            }
        }
    }

    /**
     * The format of header cells in one background colour, shared by all of them.
     */
    private WritableCellFormat getBackgroundFormat(Colour colour)
        throws WriteException
    {
        WritableCellFormat ret = m_Formats.get(colour);
        if (ret == null)
        {
            ret = new WritableCellFormat();
            ret.setBackground(colour, Pattern.SOLID);
            m_Formats.put(colour, ret);
        }
        return ret;
    }

    /**
     * Sets the cell attributes for display. The cell attributes are:
     * font, foreground color, and the background color.
     */
    private void setForegroundBackground(WritableCellFormat cellstyle, Color[] fb)
		throws WriteException
    {
        // fb[0] is the foreground and fb[1] the background. A null entry leaves that part at the
        // default.
        Colour f = defineForegroundColour(fb[0]);
        Colour b = defineBackgroundColour(fb[1]);

        WritableFont font = new WritableFont(m_FontName);

        if (f != null)
        {
            font.setColour(f);
        }

        cellstyle.setFont(font);
        if (b != null)
        {
            cellstyle.setBackground(b, Pattern.SOLID);
        }
        // Every data cell gets a thin grey border, whatever its colours.
        cellstyle.setBorder(Border.ALL,
                            BorderLineStyle.THIN,
                            Colour.GREY_80_PERCENT);
    }

    /**
     * This is used to adjust the indentation of the text
     * within a cell.
     * @param cellstyle For Excel export
     * @param alignment Acceptable values: "Center", "Right", "Justify", "Left"
     */
    private void setTextAlignment(WritableCellFormat cellstyle, String alignment)
		throws WriteException
    {
        // Matching is exact and case-sensitive, so null or any other value keeps the default
        // horizontal alignment. Vertical alignment is always top.
        if ("Left".equals(alignment))
        {
            cellstyle.setAlignment(Alignment.LEFT);
        }
        else if ("Center".equals(alignment))
        {
            cellstyle.setAlignment(Alignment.CENTRE);
        }
        else if ("Right".equals(alignment))
        {
            cellstyle.setAlignment(Alignment.RIGHT);
        }
        else if ("Justify".equals(alignment))
        {
            cellstyle.setAlignment(Alignment.JUSTIFY);
        }
        cellstyle.setVerticalAlignment(VerticalAlignment.TOP);
    }

    /**
     * Adjusts the width of ALL the columns in the spreadsheet with a fixed
     * width. The widths are from the column headers in the cube header.
     */
    protected void setColumnWidths(WritableSheet sheet)
    {
        // Row header columns take sheet columns 0 to rowColCount - 1, and column header widths
        // follow from rowColCount on.
        int rowColCount = m_RowHeader.getColumnCount();

        for (int x = 0; x < rowColCount; x++)
        {
            // scale the header column width to Excel column width units
            int width = m_RowHeader.getColumnWidth(x) * MULTIPLIER;
            CellView cv = new CellView();
            cv.setSize(width);
            sheet.setColumnView(x, cv);
        }

        int colColCount = m_ColumnHeader.getColumnCount();

        for (int x = 0; x < colColCount; x++)
        {
            // scale the header column width to Excel column width units
            int width = m_ColumnHeader.getColumnWidth(x) * MULTIPLIER;
            CellView cv = new CellView();
            cv.setSize(width);
            sheet.setColumnView(rowColCount + x, cv);
        }
    }

    /**
     * Get x number of columns this header spans
     */
    private int getColSpan(TreeNode node, int measureCount)
    {
        // If node is not expanded, the number of columns is the
        // same as the number of attached measures
        if (! m_ColumnHeader.isExpanded(node))
        {
            return measureCount;
        }

        // If node is expanded but has no children, the number of
        // columns is the same as the number of attached measures
        List children = node.getChildren();
        if (children.size() == 0)
        {
            return measureCount;
        }

        // This node is expanded, recurse on children
        int total = measureCount;
        // The node's own measure columns are counted before its children's, matching the order
        // horizontalLayout writes them.
        Iterator it = children.iterator();
        while (it.hasNext())
        {
            total += getColSpan((TreeNode)it.next(), measureCount);
        }
        return total;
    }

    /**
     * Get y number of rows that this header spans
     */
    private int getRowSpan(TreeNode node)
    {
        // If node is not expanded, it spans a single row
        if (!m_RowHeader.isExpanded(node))
        {
            return 1;
        }

        List children = node.getChildren();
        // If node is expanded but has no children, it spans a single row
        if (children.size() == 0)
        {
            return 1;
        }

        // This node is expanded, recurse on its children
        int total = 1;
        // The starting 1 is the node's own row, which verticalLayout writes above its children.
        Iterator it = children.iterator();
        while (it.hasNext())
        {
            total += getRowSpan((TreeNode)it.next());
        }
        return total;
    }

    /**
     *  Convert into Excel colour
     */
    private Colour defineBackgroundColour(Color c)
    {
        return defineColour(c, Colour.WHITE);
    }

    /**
     *  Convert into Excel colour
     */
    private Colour defineForegroundColour(Color c)
    {
        return defineColour(c, Colour.BLACK);
    }

    /**
     *  Convert into Excel colour, with limit
     */
    private Colour defineColour(Color c, Colour limitReached)
    {
        // A null colour returns null, so callers leave that attribute unset.
        if (c == null)
        {
            return null;
        }

        // Each distinct Color takes one palette slot and reuses it afterwards. Once every slot is
        // taken, limitReached is returned instead: white for backgrounds, black for text.
        Colour ret = m_Colors.get(c);
        if (ret == null)
        {
            Colour[] cols = Colour.getAllColours();
            if (m_ColorCount < cols.length)
            {
                ret = cols[m_ColorCount];
                // The palette entry is redefined to the exact RGB, so within this workbook the
                // Colour constant shows this colour.
                m_Workbook.setColourRGB(ret, c.getRed(), c.getGreen(), c.getBlue());
                m_Colors.put(c, ret);
                m_ColorCount++;
            }
            else
            {
                ret = limitReached;
            }
        }
        return ret;
    }

    /**
     * Custom colours start at palette index 16, leaving the first 16 entries as they are.
     */
    private int m_ColorCount = 16;
    private Map<Color, Colour> m_Colors = new HashMap<Color, Colour>();

    /**
     * Cell formats in use: header formats keyed by their background Colour, data formats by their
     * foreground and background Color and alignment.
     */
    private Map<Object, WritableCellFormat> m_Formats = new HashMap<Object, WritableCellFormat>();

    /**
     * Every data cell uses this font.
     */
    private WritableFont.FontName m_FontName = WritableFont.createFont("Arial");
}

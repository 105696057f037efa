/*
 * Exports the cube view on screen to an Excel workbook through the jxl library, keeping the header
 * layout, colours and column widths. All the work runs in the private constructor. It reads the
 * canvas headers and table colours and creates one sheet. It writes the column and row headers,
 * then the data block below and to the right of them, sets column widths, and writes and closes
 * the workbook. Header trees are flattened to single cells, with Filler placeholders covering the
 * area a span took. Colours and cell formats are cached in fields, so each new colour claims one
 * palette slot (while slots remain) and each distinct style gets one format.
 */
package com.alvator.perspective.view.cube;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataRecord;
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
import com.alvator.tree.CellStructure;
import com.alvator.tree.TreeLayoutManager;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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

public final class CubeExcelOutputter2
{
	/**
	 * The stream is closed in the finally block even when writing the workbook throws.
	 */
	public static void output(File file, SwingCubeView view) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(file);
		try
		{
			output(fos, view);
		}
		finally
		{
			fos.close();
		}
	}

	/**
	 * Building the instance performs the whole export; the object is not kept afterwards.
	 */
	public static void output(OutputStream os, SwingCubeView view) throws IOException
	{
		new CubeExcelOutputter2(os, view);
	}

	private CubeExcelOutputter2(OutputStream os, SwingCubeView view) throws IOException
	{
		m_View = view;
		m_CubeCanvas = m_View.getCubeCanvas();
		m_ColumnHeader = m_CubeCanvas.getColumnHeader();
		m_RowHeader = m_CubeCanvas.getRowHeader();

		// Both header styles take their colours from the table settings, and their depth from the
		// header grouping, so getTreeColor can give one colour per tree level.
		CubeTable ct = (CubeTable) m_View.getState().getContent();
		Color colFontColor = StandardColor.lookup(
			ct.getColFont().getBackground(), "PeachPuff");
		Color colHeaderColor = StandardColor.lookup(
			ct.getColHeaderBackground2(), "SeaShell");
		m_ColStyle = new TableStyle(
			colFontColor, colHeaderColor,
			m_ColumnHeader.getGrouping().getDepth());

		Color rowFontColor = StandardColor.lookup(
			ct.getRowFont().getBackground(), "PeachPuff");
		Color rowHeaderColor = StandardColor.lookup(
			(ct.getRowHeaderBackground2()), "SeaShell");
		m_RowStyle = new TableStyle(
			rowFontColor, rowHeaderColor,
			m_RowHeader.getGrouping().getDepth());

		m_Workbook = Workbook.createWorkbook(os);
		String name = ExcelDataStore2.ensureNameHasValidChars(
			m_View.getContent().getName());
		// Integer.MAX_VALUE as the index places the sheet after any that exist; the name has
		// already had characters Excel rejects handled by ensureNameHasValidChars.
		WritableSheet sheet = m_Workbook.createSheet(name, Integer.MAX_VALUE);

		// Headers must be written first because they return the data area's position and size.
		// write must come before close. A WriteException is reported to the user rather than
		// thrown, while an IOException reaches the caller.
		try
		{
			Rectangle sheetArea = writeHeaders(sheet);
			writeData(sheet, sheetArea);
			setColumnWidths(sheet);
			m_Workbook.write();
			m_Workbook.close();
		}
		catch (WriteException ex)
		{
			Elixir.error(I18N.PERSPECTIVE.getString("CubeExcelOutputter.ERROR_CLOSING"), ex);
		}
	}

	protected Rectangle writeHeaders(WritableSheet sheet) throws WriteException {
		TreeLayoutManager colMgr = (TreeLayoutManager)
			m_ColumnHeader.getLayout();
		CellStructure colStructure = colMgr.buildCellStructure();

		TreeLayoutManager rowMgr = (TreeLayoutManager)
			m_RowHeader.getLayout();
		CellStructure rowStructure = rowMgr.buildCellStructure();

		// The row header's column count shifts the column header right, and the column header's
		// row count shifts the row header down. For example, a row header two columns wide and a
		// column header three rows deep put the data's first cell at column 2, row 3.
		int colOffset = rowStructure.getColumnCount();
		int rowOffset = colStructure.getRowCount();
		int width = colStructure.getColumnCount();
		int height = rowStructure.getRowCount();

		// Flatten spanned cells: the cells a span covered are filled
		// with empty placeholders that keep the tree background colour.

		replaceSpans(colStructure);
		replaceSpans(rowStructure);

		outputStructure(sheet, colOffset, 0, m_ColStyle, colStructure);
		outputStructure(sheet, 0, rowOffset, m_RowStyle, rowStructure);

		// The returned rectangle is the data area: x and y are its sheet offsets, width is the
		// column header's column count and height is the row header's row count.
		return new Rectangle(colOffset, rowOffset, width, height);
	}

	/**
	 * Scans from the bottom-right cell to the top-left cell, flattening every cell that spans more
	 * than one row or column; empty slots are skipped.
	 */
	protected static void replaceSpans(CellStructure cs)
	{
		int width = cs.getColumnCount();
		int height = cs.getRowCount();

		for (int y = height - 1; y >= 0; y--)
		{
			for (int x = width - 1; x >= 0; x--)
			{
				CellStructure.Cell c = cs.getCell(y, x);
				if (c == null)
				{
					continue;
				}

				if (c.colSpan > 1 || c.rowSpan > 1)
				{
					replaceSpan(cs, x, y);
				}
			}
		}
	}

	/**
	 * Only a TreeNode span is filled: each empty slot it covered gets one shared Filler with the
	 * node's depth, so it later takes the same background colour. Slots that already hold a cell
	 * are left alone. For example, a node at x=2, y=0 with colSpan 3 fills (3,0) and (4,0) if they
	 * are empty. Any other spanning cell just loses its span.
	 */
	protected static void replaceSpan(CellStructure cs, int x, int y)
	{
		CellStructure.Cell c = cs.getCell(y, x);
		if (c.data instanceof TreeNode)
		{
			int rows = c.rowSpan;
			int cols = c.colSpan;
			Filler data = new Filler(((TreeNode) c.data).getDepth());
			for (int cx = x; cx < x + cols; cx++)
			{
				for (int cy = y; cy < y + rows; cy++)
				{
					CellStructure.Cell other = cs.getCell(cy, cx);
					if (other == null)
					{
						cs.addCell(cy, cx, data);
					}
				}
			}
		}
		c.rowSpan = 1;
		c.colSpan = 1;
	}

	/**
	 * Writes one header structure at the given sheet offset. A TreeNode becomes its name on the
	 * colour of its depth, a MeasureNode becomes its measure name with no format, and a Filler
	 * becomes an empty cell coloured like its depth. Cells holding any other data are not written.
	 */
	protected void outputStructure(WritableSheet sheet, int xOffset,
		int yOffset, TableStyle style, CellStructure cs)
		throws WriteException
	{
		int width = cs.getColumnCount();
		int height = cs.getRowCount();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				CellStructure.Cell c = cs.getCell(y, x);
				if (c == null)
				{
					continue;
				}

				if (c.data instanceof TreeNode)
				{
					TreeNode node = (TreeNode) c.data;
					Label value = new Label(
						x + xOffset, y + yOffset, node.getName());

					Colour color = defineBackgroundColour(style.getTreeColor(node.getDepth()));
					value.setCellFormat(getBackgroundFormat(color));
					sheet.addCell(value);
				}
				else if (c.data instanceof HeaderTreeModel.MeasureNode)
				{
					HeaderTreeModel.MeasureNode m = (HeaderTreeModel.MeasureNode) c.data;
					String text = HeaderTreeModel.getMeasureName(m.parent, m.measure);
					Label v = new Label(x + xOffset, y + yOffset, text);
					sheet.addCell(v);
				}
				else if (c.data instanceof Filler)
				{
					Filler node = (Filler) c.data;
					Label value = new Label(x + xOffset, y + yOffset, "");

					Colour color = defineBackgroundColour(style.getTreeColor(node.getDepth()));
					value.setCellFormat(getBackgroundFormat(color));
					sheet.addCell(value);
				}
			}
		}
	}

	/**
	 * Walks the data area in model coordinates and writes each value at the area's offset. Number
	 * values become numeric cells, Date values become date cells, and everything else becomes text
	 * via String.valueOf.
	 */
	protected void writeData(WritableSheet sheet, Rectangle dataArea)
		throws WriteException
	{
		int xOffset = dataArea.x;
		int yOffset = dataArea.y;

		DataSheet data = m_CubeCanvas.getDataSheet();
		TableModel model = data.getModel();

		int rowCount = dataArea.height;
		int colCount = dataArea.width;

		InteractiveCubeCanvas.DynamicRenderer renderer =
			(InteractiveCubeCanvas.DynamicRenderer) data.getDynamicRenderer();
		for (int r = 0; r < rowCount; r++)
		{
			// A cell counts as a total when its row or its column is a total; the renderer uses
			// this flag along with the record when choosing colours.
			boolean totalRow = data.isTotalRow(r);
			for (int c = 0; c < colCount; c++)
			{
				boolean totalCell = totalRow || data.isTotalColumn(c);
				Object value = model.getValueAt(r, c);
				// null and NaN values are both written as empty text.
				if (value == null)
				{
					value = "";
				}
				if (value instanceof Number && Double.isNaN(((Number) value).doubleValue()))
				{
					value = "";
				}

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

				if (value instanceof Number)
				{
					jxl.write.Number num = new jxl.write.Number(
						xOffset + c, yOffset + r,
						((Number) value).doubleValue());
					num.setCellFormat(cellstyle);
					sheet.addCell(num);
				}
				else if (value instanceof Date)
				{
					DateTime val = new DateTime(xOffset + c, yOffset + r, (Date) value);
					val.setCellFormat(cellstyle);
					sheet.addCell(val);
				}
				else
				{
					Label val = new Label(xOffset + c, yOffset + r, String.valueOf(value));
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
	 * fb[0] is the foreground and fb[1] the background. A null colour leaves the jxl default.
	 * Every data cell format gets a fresh Arial font and a thin grey border.
	 */
	private void setForegroundBackground(
		WritableCellFormat cellstyle, Color[] fb)
		throws WriteException
	{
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

		cellstyle.setBorder(
			Border.ALL, BorderLineStyle.THIN, Colour.GREY_80_PERCENT);
	}
	
	/**
	 * Any other alignment string, including null, leaves the horizontal alignment at its default;
	 * vertical alignment is always set to top.
	 */
	private void setTextAlignment(WritableCellFormat cellstyle, String alignment) throws WriteException
	{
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
	 * Row-header columns come first in the sheet, then column-header columns after them. Each
	 * header column width is multiplied by MULTIPLIER, so a width of 75 gives a size of 3000.
	 */
	protected void setColumnWidths(WritableSheet sheet)
	{
		int rowColCount = m_RowHeader.getColumnCount();
		for (int x = 0; x < rowColCount; x++)
		{
			int width = m_RowHeader.getColumnWidth(x) * MULTIPLIER;
			CellView cv = new CellView();
			cv.setSize(width);
			sheet.setColumnView(x, cv);
		}

		int colColCount = m_ColumnHeader.getColumnCount();
		for (int x = 0; x < colColCount; x++)
		{
			int width = m_ColumnHeader.getColumnWidth(x) * MULTIPLIER;
			CellView cv = new CellView();
			cv.setSize(width);
			sheet.setColumnView(rowColCount + x, cv);
		}
	}

	/**
	 * A new colour that finds no free palette slot falls back to white for backgrounds and black
	 * for foregrounds.
	 */
	private Colour defineBackgroundColour(Color c)
	{
		return defineColour(c, Colour.WHITE);
	}

	private Colour defineForegroundColour(Color c)
	{
		return defineColour(c, Colour.BLACK);
	}

	/**
	 * Each new Color redefines the next jxl palette entry with its RGB and is cached. The first
	 * one takes getAllColours()[16] and raises the counter to 17. Once the counter reaches the
	 * palette length, unseen colours get the fallback, which is not cached. A null colour returns
	 * null.
	 */
	private Colour defineColour(Color c, Colour limitReached)
	{
		if (c == null)
		{
			return null;
		}
		Colour ret = m_Colors.get(c);
		if (ret == null)
		{
			if (m_ColorCount >= Colour.getAllColours().length)
			{
				ret = limitReached;
			}
			else
			{
				ret = Colour.getAllColours()[m_ColorCount];
				m_Workbook.setColourRGB(ret, c.getRed(),
					c.getGreen(), c.getBlue());
				m_Colors.put(c, ret);
				m_ColorCount++;
			}
		}
		return ret;
	}

	private static final int MULTIPLIER = 40;

	private SwingCubeView m_View;
	private InteractiveCubeCanvas m_CubeCanvas;
	private ColumnHeader2 m_ColumnHeader;
	private RowHeader2 m_RowHeader;
	private WritableWorkbook m_Workbook;

	/**
	 * Index of the next palette entry to redefine; entries below 16 are never changed.
	 */
	private int m_ColorCount = 16;
	private Map<Color, Colour> m_Colors = new HashMap<Color, Colour>();

	/**
	 * Cell formats in use: header formats keyed by their background Colour, data formats by their
	 * foreground and background Color and alignment.
	 */
	private Map<Object, WritableCellFormat> m_Formats = new HashMap<Object, WritableCellFormat>();
	private TableStyle m_ColStyle;
	private TableStyle m_RowStyle;
	private WritableFont.FontName m_FontName =
		WritableFont.createFont("Arial");

	/**
	 * Placeholder for a cell that a header span used to cover; it keeps only the depth so the cell
	 * gets its tree colour.
	 */
	private static class Filler
	{
		public Filler(int depth)
		{
			m_Depth = depth;
		}

		public int getDepth()
		{
			return m_Depth;
		}

		private final int m_Depth;
	}
}

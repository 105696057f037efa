package com.alvator.data2.datasource.excel;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.RowPusher;
import com.alvator.util.URLLoader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads the rows of a worksheet of an Excel workbook (.xls, or .xlsx when set). The range is "="
 * (or empty) for the whole first sheet, or a cell range such as "B2:E40", optionally preceded by a
 * sheet name ("Sales!B2:E40"). The header row (1 based; 0 for none) names the columns; the rows
 * below it, within the range, are the records. The URL may refer to parameters.
 */
public class ExcelDataSource extends FileBasedDataSource {

	public static final String TYPE = "Excel";

	public ExcelDataSource() {
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
		setDirty(true);
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		m_Description = desc;
		setDirty(true);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public String getURL() {
		return m_URL;
	}

	public void setURL(String url) {
		m_URL = url;
		setDirty(true);
	}

	public String getRange() {
		return m_Range;
	}

	public void setRange(String range) {
		m_Range = range;
		setDirty(true);
	}

	public int getHeaderRow() {
		return m_HeaderRow;
	}

	public void setHeaderRow(int row) {
		m_HeaderRow = row;
		setDirty(true);
	}

	public boolean isXLSX() {
		return m_XLSX;
	}

	public void setXLSX(boolean b) {
		m_XLSX = b;
		setDirty(true);
	}

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema;
		setDirty(true);
	}

	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		map.extractParameters(m_URL);
		map.extractParameters(m_Range);
		return map.getParameters();
	}

	/**
	 * Sets the schema from the workbook: names from the header row (else "Column1", "Column2",
	 * ...), types from the first record's cells. A workbook that cannot be read is logged and
	 * leaves the schema as it was.
	 */
	public void inferSchema() {
		try {
			Workbook wb = open(ArgumentMap.getDefaultString(m_URL));
			try {
				Area area = area(wb, ArgumentMap.getDefaultString(m_Range));
				setSchema(buildSchema(area));
			} finally {
				wb.close();
			}
		} catch (Exception ex) {
			m_Log.warn("Can't infer schema of " + m_URL + ": " + ex, ex);
		}
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		String url = (cxt == null) ? ArgumentMap.getDefaultString(m_URL) : cxt.substitute(m_URL);
		String range = (cxt == null) ? ArgumentMap.getDefaultString(m_Range) : cxt.substitute(m_Range);
		final Workbook wb;
		try {
			wb = open(url);
		} catch (IOException ex) {
			throw new DataException("Can't read workbook " + url + ": " + ex, ex);
		}
		final Area area;
		final DataSchema schema;
		try {
			area = area(wb, range);
			schema = (m_Schema != null) ? m_Schema : buildSchema(area);
		} catch (DataException | RuntimeException ex) {
			close(wb);
			throw ex;
		}
		RowPusher.push(this, schema, new RowPusher.Rows() {

			@Override
			public Object[] next() throws DataException {
				if (m_Row > area.m_LastRow) {
					return null;
				}
				Row row = area.m_Sheet.getRow(m_Row++);
				Object[] data = new Object[schema.getColumnCount()];
				for (int c = 0; c < data.length; c++) {
					Cell cell = (row == null) ? null : row.getCell(area.m_FirstCol + c);
					data[c] = read(cell, schema, c);
				}
				return data;
			}

			@Override
			public void close() {
				ExcelDataSource.close(wb);
			}

			private int m_Row = area.m_FirstData;
		}, cxt, dl);
	}

	private static void close(Workbook wb) {
		try {
			wb.close();
		} catch (IOException ex) {
			// the data has been read
		}
	}

	/** The rows and columns to read. */
	private static class Area {
		Sheet m_Sheet;
		int m_HeaderRow = -1;
		int m_FirstData;
		int m_LastRow;
		int m_FirstCol;
		int m_LastCol;
	}

	private Workbook open(String url) throws IOException {
		InputStream is = URLLoader.getInputStream(url);
		try {
			return m_XLSX ? new XSSFWorkbook(is) : new HSSFWorkbook(is);
		} finally {
			is.close();
		}
	}

	private Area area(Workbook wb, String range) throws DataException {
		Area a = new Area();
		String r = (range == null) ? "" : range.trim();
		if (r.startsWith("=")) {
			r = r.substring(1).trim();
		}
		int bang = r.lastIndexOf('!');
		if (bang >= 0) {
			String sheet = r.substring(0, bang).replace("'", "");
			a.m_Sheet = wb.getSheet(sheet);
			if (a.m_Sheet == null) {
				throw new DataException("No sheet " + sheet);
			}
			r = r.substring(bang + 1);
		} else {
			if (wb.getNumberOfSheets() == 0) {
				throw new DataException("The workbook has no sheets");
			}
			a.m_Sheet = wb.getSheetAt(0);
		}
		int firstRow;
		if (r.length() > 0) {
			CellRangeAddress cra = CellRangeAddress.valueOf(r);
			firstRow = cra.getFirstRow();
			a.m_LastRow = cra.getLastRow();
			a.m_FirstCol = cra.getFirstColumn();
			a.m_LastCol = cra.getLastColumn();
		} else {
			firstRow = a.m_Sheet.getFirstRowNum();
			a.m_LastRow = a.m_Sheet.getLastRowNum();
			a.m_FirstCol = Integer.MAX_VALUE;
			a.m_LastCol = -1;
			for (int i = firstRow; i <= a.m_LastRow; i++) {
				Row row = a.m_Sheet.getRow(i);
				if (row != null && row.getFirstCellNum() >= 0) {
					a.m_FirstCol = Math.min(a.m_FirstCol, row.getFirstCellNum());
					a.m_LastCol = Math.max(a.m_LastCol, row.getLastCellNum() - 1);
				}
			}
			if (a.m_LastCol < 0) {
				a.m_FirstCol = 0;
			}
		}
		if (m_HeaderRow > 0) {
			a.m_HeaderRow = m_HeaderRow - 1;
			a.m_FirstData = Math.max(firstRow, a.m_HeaderRow + 1);
		} else {
			a.m_FirstData = firstRow;
		}
		return a;
	}

	private static DataSchema buildSchema(Area a) {
		SchemaBuilder sb = new SchemaBuilder(false);
		Row header = (a.m_HeaderRow >= 0) ? a.m_Sheet.getRow(a.m_HeaderRow) : null;
		Row first = a.m_Sheet.getRow(a.m_FirstData);
		DataFormatter fmt = new DataFormatter();
		for (int c = a.m_FirstCol; c <= a.m_LastCol; c++) {
			Cell h = (header == null) ? null : header.getCell(c);
			String name = (h == null) ? "" : fmt.formatCellValue(h).trim();
			if (name.length() == 0 || sb.contains(name)) {
				name = "Column" + (c - a.m_FirstCol + 1);
			}
			Cell cell = (first == null) ? null : first.getCell(c);
			sb.add(name, typeOf(cell), new DataAttributes());
		}
		return sb.getSchema();
	}

	private static DataType typeOf(Cell cell) {
		if (cell == null) {
			return DataType.STRING;
		}
		CellType t = cell.getCellTypeEnum();
		if (t == CellType.FORMULA) {
			t = cell.getCachedFormulaResultTypeEnum();
		}
		if (t == CellType.NUMERIC) {
			return DateUtil.isCellDateFormatted(cell) ? DataType.TIMESTAMP : DataType.DOUBLE;
		}
		if (t == CellType.BOOLEAN) {
			return DataType.BOOLEAN;
		}
		return DataType.STRING;
	}

	private static Object read(Cell cell, DataSchema schema, int idx) throws DataException {
		if (cell == null) {
			return null;
		}
		CellType t = cell.getCellTypeEnum();
		if (t == CellType.FORMULA) {
			t = cell.getCachedFormulaResultTypeEnum();
		}
		if (t == CellType.BLANK || t == CellType.ERROR) {
			return null;
		}
		DataType type = schema.getColumnType(idx);
		Object value;
		if (t == CellType.NUMERIC) {
			if (DateUtil.isCellDateFormatted(cell)) {
				value = cell.getDateCellValue();
			} else if (DataType.DECIMAL.equals(type)) {
				value = BigDecimal.valueOf(cell.getNumericCellValue());
			} else {
				value = Double.valueOf(cell.getNumericCellValue());
			}
		} else if (t == CellType.BOOLEAN) {
			value = Boolean.valueOf(cell.getBooleanCellValue());
		} else {
			value = cell.getStringCellValue();
		}
		if (DataType.STRING.equals(type) && !(value instanceof String)) {
			return new DataFormatter().formatCellValue(cell);
		}
		return schema.narrow(type, value);
	}

	private String m_Name;
	private String m_Description;
	private String m_URL;
	private String m_Range = "=";
	private int m_HeaderRow = 1;
	private boolean m_XLSX;
	private DataSchema m_Schema;

	private static final Logger m_Log = Logger.getLogger(ExcelDataSource.class);
}

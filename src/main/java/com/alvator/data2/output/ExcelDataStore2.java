package com.alvator.data2.output;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Writes the pushed data as an Excel workbook with one sheet named after the data source.
 * Numbers, booleans and dates become typed cells, other values text. The workbook is written to
 * the stream at endData; a sheet holds at most 65535 records, further records are dropped.
 */
public class ExcelDataStore2 implements IDataStore {

	private static final int MAX_ROWS = 65536;

	public ExcelDataStore2(OutputStream os) {
		m_Stream = os;
	}

	/** Whether the first row holds the column names. */
	public void setFirstRowHeader(boolean b) {
		m_FirstRowHeader = b;
	}

	@Override
	public void setContext(PushContext cxt) {
		m_Context = cxt;
	}

	/**
	 * A name Excel accepts for a sheet: characters it does not allow become spaces and the name
	 * is cut to 31 characters.
	 */
	public static String ensureNameHasValidChars(String name) {
		return WorkbookUtil.createSafeSheetName((name == null || name.trim().length() == 0)
			? "Data" : name, ' ');
	}

	@Override
	public void startData(IDataSource src) throws DataException {
		m_Schema = src.getSchema();
		m_Workbook = new HSSFWorkbook();
		m_Sheet = m_Workbook.createSheet(ensureNameHasValidChars(src.getName()));
		m_DateStyle = m_Workbook.createCellStyle();
		m_DateStyle.setDataFormat(m_Workbook.getCreationHelper().createDataFormat().getFormat(
			"yyyy-mm-dd hh:mm:ss"));
		m_RowIndex = 0;
		if (m_FirstRowHeader) {
			Row row = m_Sheet.createRow(m_RowIndex++);
			for (int i = 0; i < m_Schema.getColumnCount(); i++) {
				row.createCell(i).setCellValue(m_Schema.getColumnName(i));
			}
		}
	}

	@Override
	public void startGroup(DataGroup group) {
	}

	@Override
	public boolean processRecord(DataRecord record) {
		if (m_RowIndex >= MAX_ROWS) {
			return false;
		}
		Row row = m_Sheet.createRow(m_RowIndex++);
		for (int i = 0; i < m_Schema.getColumnCount(); i++) {
			Object data = record.getData(i);
			if (data == null) {
				continue;
			}
			Cell cell = row.createCell(i);
			if (data instanceof BigDecimal || data instanceof Double || data instanceof Float
					|| data instanceof Long || data instanceof Integer || data instanceof Short) {
				cell.setCellValue(((Number) data).doubleValue());
			} else if (data instanceof Boolean) {
				cell.setCellValue(((Boolean) data).booleanValue());
			} else if (data instanceof Date) {
				cell.setCellValue((Date) data);
				cell.setCellStyle(m_DateStyle);
			} else {
				cell.setCellValue(m_Schema.format(m_Schema.getColumnType(i), data));
			}
		}
		return true;
	}

	@Override
	public void endGroup(DataGroup group) {
	}

	@Override
	public void endData(IDataSource src) throws DataException {
		try {
			m_Workbook.write(m_Stream);
			m_Stream.flush();
		} catch (IOException ex) {
			throw new DataException("Can't write workbook: " + ex, ex);
		}
	}

	private final OutputStream m_Stream;
	private boolean m_FirstRowHeader;
	private PushContext m_Context;
	private DataSchema m_Schema;
	private Workbook m_Workbook;
	private Sheet m_Sheet;
	private CellStyle m_DateStyle;
	private int m_RowIndex;
}

package com.alvator.data2.output;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the pushed data as comma separated values: a line of column names, then a line per
 * record with the formatted values. Values holding a comma, quote or line break are quoted, with
 * quotes doubled. Groups are not marked.
 */
public class CSVDataStore implements IDataStore {

	public CSVDataStore(Writer writer) {
		m_Writer = writer;
	}

	@Override
	public void setContext(PushContext cxt) {
		m_Context = cxt;
	}

	@Override
	public void startData(IDataSource src) throws DataException {
		m_Schema = src.getSchema();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m_Schema.getColumnCount(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(quote(m_Schema.getColumnName(i)));
		}
		writeLine(sb);
	}

	@Override
	public void startGroup(DataGroup group) {
	}

	@Override
	public boolean processRecord(DataRecord record) throws DataException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m_Schema.getColumnCount(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(quote(m_Schema.format(m_Schema.getColumnType(i), record.getData(i))));
		}
		writeLine(sb);
		return true;
	}

	@Override
	public void endGroup(DataGroup group) {
	}

	@Override
	public void endData(IDataSource src) throws DataException {
		try {
			m_Writer.flush();
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	private static String quote(String s) {
		if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0) {
			return s;
		}
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	private void writeLine(StringBuilder sb) throws DataException {
		try {
			m_Writer.write(sb.append("\r\n").toString());
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	private final Writer m_Writer;
	private PushContext m_Context;
	private DataSchema m_Schema;
}

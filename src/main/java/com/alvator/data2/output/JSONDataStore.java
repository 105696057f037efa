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
 * Writes the pushed data as a JSON array with one object per record, keyed by column name.
 * Numbers and booleans are written as JSON numbers and booleans, null as null, and every other
 * value as the string the schema formats it to. Groups are not marked.
 */
public class JSONDataStore implements IDataStore {

	public JSONDataStore(Writer writer) {
		m_Writer = writer;
	}

	@Override
	public void setContext(PushContext cxt) {
		m_Context = cxt;
	}

	@Override
	public void startData(IDataSource src) throws DataException {
		m_Schema = src.getSchema();
		m_First = true;
		write("[");
	}

	@Override
	public void startGroup(DataGroup group) {
	}

	@Override
	public boolean processRecord(DataRecord record) throws DataException {
		StringBuilder sb = new StringBuilder();
		sb.append(m_First ? "\r\n" : ",\r\n");
		m_First = false;
		sb.append('{');
		for (int i = 0; i < m_Schema.getColumnCount(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			quote(sb, m_Schema.getColumnName(i));
			sb.append(':');
			Object o = record.getData(i);
			if (o == null) {
				sb.append("null");
			} else if (o instanceof Boolean) {
				sb.append(o.toString());
			} else if (o instanceof Number && isFinite((Number) o)) {
				sb.append(o.toString());
			} else {
				quote(sb, m_Schema.format(m_Schema.getColumnType(i), o));
			}
		}
		sb.append('}');
		write(sb.toString());
		return true;
	}

	@Override
	public void endGroup(DataGroup group) {
	}

	@Override
	public void endData(IDataSource src) throws DataException {
		write(m_First ? "]" : "\r\n]");
		try {
			m_Writer.flush();
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	/** NaN and the infinities have no JSON number form, so they are written as strings. */
	private static boolean isFinite(Number n) {
		if (n instanceof Double || n instanceof Float) {
			double d = n.doubleValue();
			return !Double.isNaN(d) && !Double.isInfinite(d);
		}
		return true;
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (ch < 0x20) {
					sb.append(String.format("\\u%04x", (int) ch));
				} else {
					sb.append(ch);
				}
			}
		}
		sb.append('"');
	}

	private void write(String s) throws DataException {
		try {
			m_Writer.write(s);
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	private final Writer m_Writer;
	private PushContext m_Context;
	private DataSchema m_Schema;
	private boolean m_First;
}

package com.alvator.data2.datasource.xbase;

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

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads the records of an XBase (dBase, .dbf) file. The file's field descriptors give the
 * columns: character and memo fields are strings, numeric fields with decimals doubles and
 * without longs, dates dates, logicals booleans, and binary integer, double and timestamp fields
 * their types. Deleted records are skipped. The URL may refer to parameters.
 */
public class XBaseDataSource extends FileBasedDataSource {

	public static final String TYPE = "XBase";

	public XBaseDataSource() {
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

	/** The character encoding of the text fields. */
	public String getEncoding() {
		return m_Encoding;
	}

	public void setEncoding(String encoding) {
		m_Encoding = encoding;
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
		return map.getParameters();
	}

	/**
	 * Sets the schema from the file's field descriptors. A file that cannot be read is logged and
	 * leaves the schema as it was.
	 */
	public void inferSchema() {
		try {
			DbfReader in = new DbfReader(ArgumentMap.getDefaultString(m_URL));
			try {
				setSchema(in.schema());
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			m_Log.warn("Can't infer schema of " + m_URL + ": " + ex, ex);
		}
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		String url = (cxt == null) ? ArgumentMap.getDefaultString(m_URL) : cxt.substitute(m_URL);
		DbfReader in = new DbfReader(url);
		RowPusher.pushMapped(this, m_Schema, in.schema(), in, cxt, dl);
	}

	/** One field descriptor of the file. */
	private static class Field {
		String name;
		char type;
		int length;
		int decimals;
	}

	/** Reads the header and then the records of a .dbf stream. */
	private class DbfReader implements RowPusher.Rows {

		DbfReader(String url) throws DataException {
			m_Url = url;
			try {
				m_In = new DataInputStream(new BufferedInputStream(URLLoader.getInputStream(url)));
			} catch (IOException ex) {
				throw new DataException("Can't read " + url + ": " + ex, ex);
			}
			try {
				byte[] head = new byte[32];
				m_In.readFully(head);
				m_Count = le32(head, 4);
				int headerLength = le16(head, 8);
				m_RecordLength = le16(head, 10);
				int read = 32;
				while (true) {
					int first = m_In.read();
					read++;
					if (first == 0x0D || first < 0) {
						break;
					}
					byte[] d = new byte[32];
					d[0] = (byte) first;
					m_In.readFully(d, 1, 31);
					read += 31;
					Field f = new Field();
					int end = 0;
					while (end < 11 && d[end] != 0) {
						end++;
					}
					f.name = new String(d, 0, end, "ISO-8859-1").trim();
					f.type = (char) (d[11] & 0xFF);
					f.length = d[16] & 0xFF;
					f.decimals = d[17] & 0xFF;
					if (f.type == 'C') {
						f.length += f.decimals << 8;
						f.decimals = 0;
					}
					m_Fields.add(f);
				}
				for (; read < headerLength; read++) {
					if (m_In.read() < 0) {
						break;
					}
				}
			} catch (IOException ex) {
				close();
				throw new DataException("Not an XBase file: " + url + ": " + ex, ex);
			}
		}

		DataSchema schema() {
			SchemaBuilder sb = new SchemaBuilder(false);
			for (Field f : m_Fields) {
				String name = f.name;
				if (name.length() == 0 || sb.contains(name)) {
					name = "Column" + (sb.getSchema().getColumnCount() + 1);
				}
				sb.add(name, typeOf(f), new DataAttributes());
			}
			return sb.getSchema();
		}

		private DataType typeOf(Field f) {
			switch (f.type) {
			case 'N':
			case 'F':
				return (f.decimals > 0 || f.length > 18) ? DataType.DOUBLE : DataType.LONG;
			case 'I':
			case '+':
				return DataType.LONG;
			case 'O':
				return DataType.DOUBLE;
			case 'Y':
				return DataType.DECIMAL;
			case 'D':
				return DataType.DATE;
			case 'T':
			case '@':
				return DataType.TIMESTAMP;
			case 'L':
				return DataType.BOOLEAN;
			default:
				return DataType.STRING;
			}
		}

		/** The values of the next record that is not deleted, or null at the end. */
		@Override
		public Object[] next() throws DataException {
			byte[] rec = new byte[m_RecordLength];
			while (m_Read < m_Count) {
				try {
					m_In.readFully(rec);
				} catch (EOFException ex) {
					return null;
				} catch (IOException ex) {
					throw new DataException("Can't read " + m_Url + ": " + ex, ex);
				}
				m_Read++;
				if (rec[0] == 0x1A) {
					return null;
				}
				if (rec[0] == '*') {
					continue;
				}
				Object[] ret = new Object[m_Fields.size()];
				int pos = 1;
				for (int i = 0; i < ret.length; i++) {
					Field f = m_Fields.get(i);
					ret[i] = value(f, rec, pos);
					pos += f.length;
				}
				return ret;
			}
			return null;
		}

		private Object value(Field f, byte[] rec, int pos) throws DataException {
			if (pos + f.length > rec.length) {
				return null;
			}
			switch (f.type) {
			case 'I':
			case '+':
				return Long.valueOf(le32(rec, pos));
			case 'O':
				return Double.valueOf(Double.longBitsToDouble(le64(rec, pos)));
			case 'Y':
				return BigDecimal.valueOf(le64(rec, pos), 4);
			case 'T':
			case '@': {
				long day = le32(rec, pos);
				long ms = le32(rec, pos + 4);
				if (day == 0 && ms == 0) {
					return null;
				}
				// Julian day 2440588 is 1970-01-01.
				return new java.util.Date((day - 2440588L) * 86400000L + ms);
			}
			default:
				break;
			}
			String s;
			try {
				s = new String(rec, pos, f.length, m_Encoding == null ? "ISO-8859-1" : m_Encoding);
			} catch (UnsupportedEncodingException ex) {
				throw new DataException("Unknown encoding " + m_Encoding, ex);
			}
			String t = s.trim();
			switch (f.type) {
			case 'N':
			case 'F':
				if (t.length() == 0 || t.startsWith("*")) {
					return null;
				}
				try {
					if (f.decimals > 0 || f.length > 18) {
						return Double.valueOf(t);
					}
					return Long.valueOf(t);
				} catch (NumberFormatException ex) {
					return null;
				}
			case 'D':
				if (t.length() < 8) {
					return null;
				}
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					sdf.setLenient(false);
					return sdf.parse(t);
				} catch (ParseException ex) {
					return null;
				}
			case 'L':
				if ("YyTt".indexOf(t.length() > 0 ? t.charAt(0) : '?') >= 0) {
					return Boolean.TRUE;
				}
				if ("NnFf".indexOf(t.length() > 0 ? t.charAt(0) : '?') >= 0) {
					return Boolean.FALSE;
				}
				return null;
			default:
				int end = s.length();
				while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == 0)) {
					end--;
				}
				return s.substring(0, end);
			}
		}

		@Override
		public void close() {
			try {
				m_In.close();
			} catch (IOException ex) {
				// the data has been read
			}
		}

		private final String m_Url;
		private final DataInputStream m_In;
		private final List<Field> m_Fields = new ArrayList<Field>();
		private long m_Count;
		private int m_RecordLength;
		private long m_Read;
	}

	private static int le16(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
	}

	private static long le32(byte[] b, int off) {
		return (b[off] & 0xFFL) | ((b[off + 1] & 0xFFL) << 8) | ((b[off + 2] & 0xFFL) << 16)
			| ((long) b[off + 3] << 24);
	}

	private static long le64(byte[] b, int off) {
		return (le32(b, off) & 0xFFFFFFFFL) | (le32(b, off + 4) << 32);
	}

	private String m_Name;
	private String m_Description;
	private String m_URL;
	private String m_Encoding = "ISO-8859-1";
	private DataSchema m_Schema;

	private static final Logger m_Log = Logger.getLogger(XBaseDataSource.class);
}

package com.alvator.data2.datasource.arff;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads the data of an ARFF (attribute-relation file format) file. The @attribute lines give
 * the columns: numeric and real attributes are doubles, integer ones longs, dates timestamps (in
 * the attribute's pattern, by default ISO 8601), string and nominal ones strings. The @data
 * section holds one record per line, comma separated with ' or " quotes, '?' for a missing value;
 * sparse lines ("{index value, ...}") are read too, their absent numeric values being 0 and
 * other absent values null. Lines starting
 * with '%' are comments. The URL may refer to parameters.
 */
public class ARFFDataSource extends FileBasedDataSource {

	public static final String TYPE = "ARFF";

	public ARFFDataSource() {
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
	 * Sets the schema from the file's attributes. A file that cannot be read is logged and leaves
	 * the schema as it was.
	 */
	public void inferSchema() {
		try {
			Reader in = new Reader(ArgumentMap.getDefaultString(m_URL));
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
		Reader in = new Reader(url);
		RowPusher.pushMapped(this, m_Schema, in.schema(), in, cxt, dl);
	}

	/** Reads the header of an ARFF file, then its data lines. */
	private static class Reader implements RowPusher.Rows {

		Reader(String url) throws DataException {
			m_Url = url;
			try {
				m_In = new BufferedReader(new InputStreamReader(URLLoader.getInputStream(url), "UTF-8"));
			} catch (IOException ex) {
				throw new DataException("Can't read " + url + ": " + ex, ex);
			}
			try {
				String line;
				while ((line = m_In.readLine()) != null) {
					String t = line.trim();
					if (t.length() == 0 || t.startsWith("%")) {
						continue;
					}
					String lower = t.toLowerCase();
					if (lower.startsWith("@data")) {
						return;
					}
					if (lower.startsWith("@attribute")) {
						attribute(t.substring(10).trim());
					}
				}
			} catch (IOException ex) {
				close();
				throw new DataException("Can't read " + url + ": " + ex, ex);
			}
		}

		private void attribute(String spec) throws DataException {
			List<String> tokens = split(spec, ' ', true);
			if (tokens.size() < 2) {
				throw new DataException("Invalid attribute: " + spec);
			}
			String name = tokens.get(0);
			String type = tokens.get(1).toLowerCase();
			DataType dt;
			SimpleDateFormat fmt = null;
			if (type.startsWith("{")) {
				dt = DataType.STRING;
			} else if (type.equals("numeric") || type.equals("real")) {
				dt = DataType.DOUBLE;
			} else if (type.equals("integer")) {
				dt = DataType.LONG;
			} else if (type.equals("date")) {
				dt = DataType.TIMESTAMP;
				fmt = new SimpleDateFormat((tokens.size() > 2) ? tokens.get(2) : "yyyy-MM-dd'T'HH:mm:ss");
			} else {
				dt = DataType.STRING;
			}
			String n = name;
			if (n.length() == 0 || m_Builder.contains(n)) {
				n = "Column" + (m_Types.size() + 1);
			}
			m_Builder.add(n, dt, new DataAttributes());
			m_Types.add(dt);
			m_Formats.add(fmt);
		}

		DataSchema schema() {
			return m_Builder.getSchema();
		}

		@Override
		public Object[] next() throws DataException {
			try {
				String line;
				while ((line = m_In.readLine()) != null) {
					String t = line.trim();
					if (t.length() == 0 || t.startsWith("%")) {
						continue;
					}
					Object[] ret = new Object[m_Types.size()];
					if (t.startsWith("{")) {
						for (int i = 0; i < ret.length; i++) {
							DataType dt = m_Types.get(i);
							ret[i] = (DataType.DOUBLE.equals(dt) || DataType.LONG.equals(dt)) ? value(i, "0", false) : null;
						}
						String body = t.substring(1, t.lastIndexOf('}') > 0 ? t.lastIndexOf('}') : t.length());
						for (String pair : split(body, ',', false)) {
							List<String> iv = split(pair.trim(), ' ', true);
							if (iv.size() >= 2) {
								int idx = Integer.parseInt(iv.get(0));
								if (idx >= 0 && idx < ret.length) {
									ret[idx] = value(idx, iv.get(1), m_Quoted);
								}
							}
						}
					} else {
						List<String> fields = split(t, ',', false);
						for (int i = 0; i < ret.length && i < fields.size(); i++) {
							ret[i] = value(i, fields.get(i), m_QuotedFlags.get(i));
						}
					}
					return ret;
				}
				return null;
			} catch (IOException ex) {
				throw new DataException("Can't read " + m_Url + ": " + ex, ex);
			} catch (NumberFormatException ex) {
				throw new DataException("Invalid value in " + m_Url + ": " + ex.getMessage(), ex);
			}
		}

		private Object value(int idx, String s, boolean quoted) throws DataException {
			String v = quoted ? s : s.trim();
			if (!quoted && "?".equals(v)) {
				return null;
			}
			DataType dt = m_Types.get(idx);
			if (DataType.DOUBLE.equals(dt)) {
				return Double.valueOf(v);
			}
			if (DataType.LONG.equals(dt)) {
				return Long.valueOf(v);
			}
			if (DataType.TIMESTAMP.equals(dt)) {
				try {
					return m_Formats.get(idx).parse(v);
				} catch (ParseException ex) {
					throw new DataException("Invalid date " + v + " in " + m_Url, ex);
				}
			}
			return v;
		}

		/**
		 * Splits at the separator outside ' or " quotes (a backslash escapes the next character
		 * in a quoted part); with spaces, runs of whitespace separate. Records for each part
		 * whether it was quoted.
		 */
		private List<String> split(String s, char sep, boolean spaces) {
			List<String> ret = new ArrayList<String>();
			m_QuotedFlags = new ArrayList<Boolean>();
			StringBuilder cur = new StringBuilder();
			char quote = 0;
			boolean wasQuoted = false;
			boolean inToken = false;
			int braces = 0;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (quote != 0) {
					if (c == '\\' && i + 1 < s.length()) {
						cur.append(s.charAt(++i));
					} else if (c == quote) {
						quote = 0;
					} else {
						cur.append(c);
					}
				} else if ((c == '\'' || c == '"') && cur.toString().trim().length() == 0) {
					cur.setLength(0);
					quote = c;
					wasQuoted = true;
					inToken = true;
				} else if (c == '{') {
					braces++;
					cur.append(c);
					inToken = true;
				} else if (c == '}') {
					braces--;
					cur.append(c);
				} else if (braces == 0 && (spaces ? Character.isWhitespace(c) : c == sep)) {
					if (!spaces || inToken) {
						ret.add(wasQuoted ? cur.toString() : cur.toString().trim());
						m_QuotedFlags.add(Boolean.valueOf(wasQuoted));
					}
					cur.setLength(0);
					wasQuoted = false;
					inToken = false;
				} else {
					cur.append(c);
					inToken = true;
				}
			}
			if (inToken || !spaces) {
				ret.add(wasQuoted ? cur.toString() : cur.toString().trim());
				m_QuotedFlags.add(Boolean.valueOf(wasQuoted));
			}
			m_Quoted = wasQuoted;
			return ret;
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
		private final BufferedReader m_In;
		private final SchemaBuilder m_Builder = new SchemaBuilder(false);
		private final List<DataType> m_Types = new ArrayList<DataType>();
		private final List<SimpleDateFormat> m_Formats = new ArrayList<SimpleDateFormat>();
		private List<Boolean> m_QuotedFlags = new ArrayList<Boolean>();
		private boolean m_Quoted;
	}

	private String m_Name;
	private String m_Description;
	private String m_URL;
	private DataSchema m_Schema;

	private static final Logger m_Log = Logger.getLogger(ARFFDataSource.class);
}

package com.alvator.data2.datasource.text;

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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Reads records from a text file. Each line (or quoted multi-line field group) is split into
 * fields in one of three ways: at a separator character, honouring a quote character (CSV), at
 * fixed column widths, or by the groups of a regular expression that must match the whole line.
 * Lines to skip may precede an optional header line naming the columns. Empty fields are null for
 * all types but String, where they stay "". The URL may refer to parameters.
 */
public class TextDataSource extends FileBasedDataSource {

	public static final String TYPE = "Text";

	/** How lines are split into fields. */
	public static final String SEPARATOR = "separator";
	public static final String FIXED_WIDTH = "fixed-width";
	public static final String REGEXP = "regexp";

	/** The number of records read to infer the column types. */
	public static final int SAMPLE_SIZE = 100;

	public TextDataSource() {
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

	public String getEncoding() {
		return m_Encoding;
	}

	public void setEncoding(String encoding) {
		m_Encoding = encoding;
		setDirty(true);
	}

	/** One of SEPARATOR, FIXED_WIDTH or REGEXP. */
	public String getMode() {
		return m_Mode;
	}

	public void setMode(String mode) {
		m_Mode = mode;
		setDirty(true);
	}

	public char getSeparator() {
		return m_Separator;
	}

	public void setSeparator(char c) {
		m_Separator = c;
		setDirty(true);
	}

	/** The quote character, or 0 for none. */
	public char getQuote() {
		return m_Quote;
	}

	public void setQuote(char c) {
		m_Quote = c;
		setDirty(true);
	}

	public boolean isHeader() {
		return m_Header;
	}

	public void setHeader(boolean b) {
		m_Header = b;
		setDirty(true);
	}

	/** The number of lines skipped before the header or the first record. */
	public int getSkipLines() {
		return m_SkipLines;
	}

	public void setSkipLines(int n) {
		m_SkipLines = n;
		setDirty(true);
	}

	public boolean isTrim() {
		return m_Trim;
	}

	public void setTrim(boolean b) {
		m_Trim = b;
		setDirty(true);
	}

	public int[] getWidths() {
		return m_Widths;
	}

	public void setWidths(int[] widths) {
		m_Widths = widths;
		setDirty(true);
	}

	public String getRegExp() {
		return m_RegExp;
	}

	public void setRegExp(String re) {
		m_RegExp = re;
		setDirty(true);
	}

	/** The saved schema; with none saved, the one inferred from the file. */
	@Override
	public DataSchema getSchema() {
		if (m_Schema == null) {
			inferSchema();
		}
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
	 * Sets the schema from the file: names from the header line (else "Column1", "Column2", ...),
	 * types from the first records. A file that cannot be read is logged and leaves the schema as
	 * it was.
	 */
	public void inferSchema() {
		try {
			setSchema(readSchema(ArgumentMap.getDefaultString(m_URL)));
		} catch (Exception ex) {
			m_Log.warn("Can't infer schema of " + m_URL + ": " + ex, ex);
		}
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		String url = (cxt == null) ? ArgumentMap.getDefaultString(m_URL) : cxt.substitute(m_URL);
		final DataSchema schema = (m_Schema != null) ? m_Schema : readSchema(url);
		final LineSplitter in = open(url);
		try {
			skipHead(in);
		} catch (DataException | RuntimeException ex) {
			in.close();
			throw ex;
		}
		RowPusher.push(this, schema, new RowPusher.Rows() {

			@Override
			public Object[] next() throws DataException {
				List<String> fields;
				while ((fields = in.next()) != null) {
					if (isBlank(fields)) {
						continue;
					}
					Object[] data = new Object[schema.getColumnCount()];
					for (int i = 0; i < data.length; i++) {
						String s = (i < fields.size()) ? fields.get(i) : null;
						data[i] = schema.parse(schema.getColumnType(i), s);
					}
					return data;
				}
				return null;
			}

			@Override
			public void close() {
				in.close();
			}
		}, cxt, dl);
	}

	/**
	 * The type all the non-empty samples can be read as: Boolean, Long, Double, Timestamp, Date
	 * (in the default patterns), else String. With no non-empty samples, String.
	 */
	public static DataType inferType(Collection<String> samples) {
		boolean bool = true, lng = true, dbl = true, date = true, ts = true, any = false;
		DataSchema fmt = new DataSchema();
		for (String s0 : samples) {
			if (s0 == null || s0.trim().length() == 0) {
				continue;
			}
			String s = s0.trim();
			any = true;
			if (bool && !("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s))) {
				bool = false;
			}
			if (lng) {
				try {
					Long.parseLong(s);
				} catch (NumberFormatException ex) {
					lng = false;
				}
			}
			if (dbl) {
				try {
					Double.parseDouble(s);
				} catch (NumberFormatException ex) {
					dbl = false;
				}
			}
			if (date) {
				date = parses(fmt, DataType.DATE, s);
			}
			if (ts) {
				ts = parses(fmt, DataType.TIMESTAMP, s);
			}
		}
		if (!any) {
			return DataType.STRING;
		}
		if (bool) {
			return DataType.BOOLEAN;
		}
		if (lng) {
			return DataType.LONG;
		}
		if (dbl) {
			return DataType.DOUBLE;
		}
		// a timestamp also reads as a date (the time is left over), so it is tried first
		if (ts) {
			return DataType.TIMESTAMP;
		}
		if (date) {
			return DataType.DATE;
		}
		return DataType.STRING;
	}

	private static boolean parses(DataSchema fmt, DataType type, String s) {
		try {
			return fmt.parse(type, s) != null;
		} catch (DataException ex) {
			return false;
		}
	}

	private DataSchema readSchema(String url) throws DataException {
		LineSplitter in = open(url);
		try {
			skipLines(in);
			List<String> header = null;
			if (m_Header) {
				header = in.next();
			}
			List<List<String>> rows = new ArrayList<List<String>>();
			List<String> fields;
			int width = (header == null) ? 0 : header.size();
			while (rows.size() < SAMPLE_SIZE && (fields = in.next()) != null) {
				if (isBlank(fields)) {
					continue;
				}
				rows.add(fields);
				width = Math.max(width, fields.size());
			}
			SchemaBuilder sb = new SchemaBuilder(false);
			for (int c = 0; c < width; c++) {
				String name = (header != null && c < header.size()) ? header.get(c).trim() : "";
				if (name.length() == 0 || sb.contains(name)) {
					name = "Column" + (c + 1);
				}
				List<String> samples = new ArrayList<String>();
				for (List<String> row : rows) {
					samples.add((c < row.size()) ? row.get(c) : null);
				}
				sb.add(name, inferType(samples), new DataAttributes());
			}
			return sb.getSchema();
		} finally {
			in.close();
		}
	}

	private void skipLines(LineSplitter in) throws DataException {
		for (int i = 0; i < m_SkipLines; i++) {
			if (in.readLine() == null) {
				break;
			}
		}
	}

	private void skipHead(LineSplitter in) throws DataException {
		skipLines(in);
		if (m_Header) {
			in.next();
		}
	}

	private static boolean isBlank(List<String> fields) {
		return fields.size() == 0 || (fields.size() == 1 && fields.get(0).trim().length() == 0);
	}

	private LineSplitter open(String url) throws DataException {
		try {
			String enc = (m_Encoding == null || m_Encoding.length() == 0) ? "UTF-8" : m_Encoding;
			InputStream is = URLLoader.getInputStream(url);
			try {
				Reader r = new InputStreamReader(is, enc);
				return new LineSplitter(new BufferedReader(r));
			} catch (IOException | DataException | RuntimeException ex) {
				try {
					is.close();
				} catch (IOException ex2) {
					// the stream is not used
				}
				throw ex;
			}
		} catch (IOException ex) {
			throw new DataException("Can't read " + url + ": " + ex, ex);
		}
	}

	/** Splits the lines of a reader into fields as the data source is set up. */
	private class LineSplitter {

		LineSplitter(BufferedReader in) throws DataException {
			m_In = in;
			if (REGEXP.equals(m_Mode)) {
				try {
					m_Pattern = Pattern.compile(m_RegExp == null ? "(.*)" : m_RegExp);
				} catch (IllegalArgumentException ex) {
					throw new DataException("Invalid regular expression: " + m_RegExp, ex);
				}
			}
		}

		String readLine() throws DataException {
			try {
				return m_In.readLine();
			} catch (IOException ex) {
				throw new DataException("Can't read: " + ex, ex);
			}
		}

		/** The fields of the next record, or null at the end. */
		List<String> next() throws DataException {
			if (FIXED_WIDTH.equals(m_Mode)) {
				String line = readLine();
				return (line == null) ? null : splitFixed(line);
			} else if (REGEXP.equals(m_Mode)) {
				String line;
				while ((line = readLine()) != null) {
					Matcher m = m_Pattern.matcher(line);
					if (m.matches()) {
						List<String> ret = new ArrayList<String>();
						for (int i = 1; i <= m.groupCount(); i++) {
							ret.add(m.group(i) == null ? "" : trim(m.group(i)));
						}
						return ret;
					}
				}
				return null;
			} else {
				return splitSeparated();
			}
		}

		private List<String> splitFixed(String line) {
			List<String> ret = new ArrayList<String>();
			int pos = 0;
			int[] widths = (m_Widths == null) ? new int[0] : m_Widths;
			for (int w : widths) {
				int end = Math.min(line.length(), pos + w);
				ret.add(trim(pos < end ? line.substring(pos, end) : ""));
				pos = end;
			}
			return ret;
		}

		/** Reads one record of separated fields; a quoted field may hold separators and newlines. */
		private List<String> splitSeparated() throws DataException {
			String line = readLine();
			if (line == null) {
				return null;
			}
			List<String> ret = new ArrayList<String>();
			StringBuilder field = new StringBuilder();
			boolean quoted = false;
			boolean wasQuoted = false;
			int i = 0;
			while (true) {
				if (i >= line.length()) {
					if (quoted) {
						String more = readLine();
						if (more != null) {
							field.append('\n');
							line = more;
							i = 0;
							continue;
						}
					}
					ret.add(wasQuoted ? field.toString() : trim(field.toString()));
					return ret;
				}
				char c = line.charAt(i++);
				if (quoted) {
					if (c == m_Quote) {
						if (i < line.length() && line.charAt(i) == m_Quote) {
							field.append(c);
							i++;
						} else {
							quoted = false;
						}
					} else {
						field.append(c);
					}
				} else if (c == m_Separator) {
					ret.add(wasQuoted ? field.toString() : trim(field.toString()));
					field.setLength(0);
					wasQuoted = false;
				} else if (m_Quote != 0 && c == m_Quote && field.toString().trim().length() == 0) {
					field.setLength(0);
					quoted = true;
					wasQuoted = true;
				} else if (!wasQuoted) {
					field.append(c);
				}
			}
		}

		private String trim(String s) {
			return m_Trim ? s.trim() : s;
		}

		void close() {
			try {
				m_In.close();
			} catch (IOException ex) {
				// the data has been read
			}
		}

		private final BufferedReader m_In;
		private Pattern m_Pattern;
	}

	private String m_Name;
	private String m_Description;
	private String m_URL;
	private String m_Encoding = "UTF-8";
	private String m_Mode = SEPARATOR;
	private char m_Separator = ',';
	private char m_Quote = '"';
	private boolean m_Header = true;
	private int m_SkipLines;
	private boolean m_Trim = true;
	private int[] m_Widths;
	private String m_RegExp;
	private DataSchema m_Schema;

	private static final Logger m_Log = Logger.getLogger(TextDataSource.class);
}

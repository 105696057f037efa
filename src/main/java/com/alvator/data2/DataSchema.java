package com.alvator.data2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The columns of the records a data source pushes, with the patterns used to turn dates, times
 * and timestamps into text and back. Column lookup by name ignores case unless the schema is case
 * sensitive.
 */
public class DataSchema {

	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";
	public static final String DEFAULT_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** An empty, case sensitive schema. */
	public DataSchema() {
		this(true, new ArrayList<SchemaItem>());
	}

	public DataSchema(boolean caseSensitive, String[] names, DataType[] types) {
		this(caseSensitive, names, types, null);
	}

	/**
	 * @param attrs the attributes per column; null, or a null entry, gives no attributes
	 */
	public DataSchema(boolean caseSensitive, String[] names, DataType[] types, DataAttributes[] attrs) {
		this(caseSensitive, toItems(names, types, attrs));
	}

	public DataSchema(boolean caseSensitive, List<SchemaItem> items) {
		m_CaseSensitive = caseSensitive;
		m_Items = new ArrayList<SchemaItem>(items);
		for (int i = 0; i < m_Items.size(); i++) {
			String key = key(m_Items.get(i).name);
			// with duplicate names the first column wins
			if (!m_Index.containsKey(key)) {
				m_Index.put(key, i);
			}
		}
	}

	private static List<SchemaItem> toItems(String[] names, DataType[] types, DataAttributes[] attrs) {
		List<SchemaItem> ret = new ArrayList<SchemaItem>(names.length);
		for (int i = 0; i < names.length; i++) {
			DataAttributes da = (attrs != null && i < attrs.length) ? attrs[i] : null;
			ret.add(new SchemaItem(names[i], types[i], da));
		}
		return ret;
	}

	private String key(String name) {
		return m_CaseSensitive ? name : name.toLowerCase(Locale.ENGLISH);
	}

	public boolean isCaseSensitive() {
		return m_CaseSensitive;
	}

	public int getColumnCount() {
		return m_Items.size();
	}

	public String getColumnName(int idx) {
		return m_Items.get(idx).name;
	}

	public DataType getColumnType(int idx) {
		return m_Items.get(idx).type;
	}

	public DataAttributes getAttributes(int idx) {
		return m_Items.get(idx).attrs;
	}

	/** The attribute of the given class on a column, or null. */
	public <T> T getAttribute(int idx, Class<T> cls) {
		return m_Items.get(idx).attrs.getAttribute(cls);
	}

	/** The index of the named column, or -1. */
	public int getColumnIndex(String name) {
		if (name == null) {
			return -1;
		}
		Integer ret = m_Index.get(key(name));
		return (ret == null) ? -1 : ret.intValue();
	}

	public boolean contains(String name) {
		return getColumnIndex(name) >= 0;
	}

	public SchemaItem getColumn(int idx) {
		return m_Items.get(idx);
	}

	/** The columns in order (read only). */
	public List<SchemaItem> getColumns() {
		return Collections.unmodifiableList(m_Items);
	}

	public String getDateFormat() {
		return m_DateFormat;
	}

	public void setDateFormat(String format) {
		m_DateFormat = (format == null) ? DEFAULT_DATE_FORMAT : format;
	}

	public String getTimeFormat() {
		return m_TimeFormat;
	}

	public void setTimeFormat(String format) {
		m_TimeFormat = (format == null) ? DEFAULT_TIME_FORMAT : format;
	}

	public String getTimestampFormat() {
		return m_TimestampFormat;
	}

	public void setTimestampFormat(String format) {
		m_TimestampFormat = (format == null) ? DEFAULT_TIMESTAMP_FORMAT : format;
	}

	/**
	 * The text form of a value of the given type. null gives "". Dates, times and timestamps use
	 * the schema's patterns, decimals their plain form and byte arrays Base64.
	 */
	public String format(DataType type, Object data) {
		if (data == null) {
			return "";
		}
		if (data instanceof Date) {
			if (DataType.TIME.equals(type)) {
				return new SimpleDateFormat(m_TimeFormat).format((Date) data);
			} else if (DataType.TIMESTAMP.equals(type)) {
				return new SimpleDateFormat(m_TimestampFormat).format((Date) data);
			} else if (DataType.DATE.equals(type)) {
				return new SimpleDateFormat(m_DateFormat).format((Date) data);
			}
		}
		if (data instanceof BigDecimal) {
			return ((BigDecimal) data).toPlainString();
		}
		if (data instanceof byte[]) {
			return Base64.getEncoder().encodeToString((byte[]) data);
		}
		return data.toString();
	}

	/**
	 * Reads a value of the given type from its text form (as written by format). null gives
	 * null, and so does empty text for any type but STRING.
	 */
	public Object parse(DataType type, String value) throws DataException {
		if (value == null) {
			return null;
		}
		if (DataType.STRING.equals(type) || DataType.UNKNOWN.equals(type)) {
			return value;
		}
		String s = value.trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			switch (type.getTypeId()) {
			case 3:
				if ("true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s)) {
					return Boolean.TRUE;
				}
				if ("false".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s)) {
					return Boolean.FALSE;
				}
				throw new DataException("Not a boolean: " + value);
			case 4:
				return parseDate(m_DateFormat, s);
			case 6:
				return Double.valueOf(s);
			case 8:
				return Long.valueOf(s);
			case 12:
				return parseDate(m_TimeFormat, s);
			case 13:
				return parseDate(m_TimestampFormat, s);
			case 17:
				return Base64.getDecoder().decode(s);
			case 18:
				return new BigDecimal(s);
			default:
				return value;
			}
		} catch (NumberFormatException ex) {
			throw new DataException("Not a " + type.getTypeName() + ": " + value, ex);
		} catch (IllegalArgumentException ex) {
			throw new DataException("Not a " + type.getTypeName() + ": " + value, ex);
		}
	}

	private static Date parseDate(String pattern, String s) throws DataException {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
			return sdf.parse(s);
		} catch (ParseException ex) {
			throw new DataException("\"" + s + "\" does not match " + pattern, ex);
		}
	}

	/**
	 * Converts a value to the Java class of the given type: String, Boolean, Date, Double, Long,
	 * byte[] or BigDecimal. Text is parsed with the schema's patterns. null gives null.
	 */
	public Object narrow(DataType type, Object data) throws DataException {
		if (data == null) {
			return null;
		}
		switch (type.getTypeId()) {
		case 2:
			if (data instanceof String) {
				return data;
			}
			return format(guessType(data), data);
		case 3:
			if (data instanceof Boolean) {
				return data;
			}
			if (data instanceof Number) {
				return Boolean.valueOf(((Number) data).doubleValue() != 0);
			}
			return parse(type, data.toString());
		case 4:
		case 12:
		case 13:
			if (data instanceof Date) {
				return data;
			}
			if (data instanceof Number) {
				return new Date(((Number) data).longValue());
			}
			return parse(type, data.toString());
		case 6:
			if (data instanceof Double) {
				return data;
			}
			if (data instanceof Number) {
				return Double.valueOf(((Number) data).doubleValue());
			}
			if (data instanceof Date) {
				return Double.valueOf(((Date) data).getTime());
			}
			return parse(type, data.toString());
		case 8:
			if (data instanceof Long) {
				return data;
			}
			if (data instanceof Number) {
				return Long.valueOf(((Number) data).longValue());
			}
			if (data instanceof Date) {
				return Long.valueOf(((Date) data).getTime());
			}
			return parse(type, data.toString());
		case 17:
			if (data instanceof byte[]) {
				return data;
			}
			return parse(type, data.toString());
		case 18:
			if (data instanceof BigDecimal) {
				return data;
			}
			if (data instanceof Long || data instanceof Integer || data instanceof Short
					|| data instanceof Byte) {
				return BigDecimal.valueOf(((Number) data).longValue());
			}
			if (data instanceof Number) {
				return new BigDecimal(data.toString());
			}
			return parse(type, data.toString());
		default:
			return data;
		}
	}

	private static DataType guessType(Object data) {
		if (data instanceof java.sql.Time) {
			return DataType.TIME;
		}
		if (data instanceof java.sql.Timestamp) {
			return DataType.TIMESTAMP;
		}
		if (data instanceof Date) {
			return DataType.DATE;
		}
		return DataType.UNKNOWN;
	}

	/**
	 * Writes the schema in the binary data format: case sensitivity, the three patterns, the
	 * column count and each column's name and type id.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeBoolean(m_CaseSensitive);
		out.writeUTF(m_DateFormat);
		out.writeUTF(m_TimeFormat);
		out.writeUTF(m_TimestampFormat);
		out.writeInt(m_Items.size());
		for (SchemaItem si : m_Items) {
			out.writeUTF(si.name);
			out.writeInt(si.type.getTypeId());
		}
	}

	/** Reads a schema written by write. */
	public static DataSchema read(DataInputStream in) throws IOException {
		boolean cs = in.readBoolean();
		String df = in.readUTF();
		String tf = in.readUTF();
		String tsf = in.readUTF();
		int count = in.readInt();
		List<SchemaItem> items = new ArrayList<SchemaItem>(count);
		for (int i = 0; i < count; i++) {
			String name = in.readUTF();
			DataType type = DataType.getInstance(in.readInt());
			items.add(new SchemaItem(name, type));
		}
		DataSchema ret = new DataSchema(cs, items);
		ret.setDateFormat(df);
		ret.setTimeFormat(tf);
		ret.setTimestampFormat(tsf);
		return ret;
	}

	/**
	 * Describes the first difference to another schema, or gives "" when there is none (by the
	 * rules of equals).
	 */
	public String whatIsDifferent(DataSchema other) {
		if (other == null) {
			return "no schema to compare with";
		}
		if (m_CaseSensitive != other.m_CaseSensitive) {
			return "case sensitivity differs";
		}
		int count = m_Items.size();
		if (count != other.m_Items.size()) {
			return "column count " + count + " differs from " + other.m_Items.size();
		}
		for (int i = 0; i < count; i++) {
			SchemaItem a = m_Items.get(i);
			SchemaItem b = other.m_Items.get(i);
			if (!a.name.equals(b.name)) {
				return "column " + i + " is named " + a.name + " instead of " + b.name;
			}
			if (!a.type.equals(b.type)) {
				return "column " + a.name + " has type " + a.type + " instead of " + b.type;
			}
		}
		return "";
	}

	/** Equal schemas have the same case sensitivity and the same column names and types. */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof DataSchema)) {
			return false;
		}
		DataSchema ds = (DataSchema) o;
		return m_CaseSensitive == ds.m_CaseSensitive && m_Items.equals(ds.m_Items);
	}

	@Override
	public int hashCode() {
		return m_Items.hashCode();
	}

	@Override
	public String toString() {
		return m_Items.toString();
	}

	private final boolean m_CaseSensitive;
	private final List<SchemaItem> m_Items;
	private final Map<String, Integer> m_Index = new HashMap<String, Integer>();
	private String m_DateFormat = DEFAULT_DATE_FORMAT;
	private String m_TimeFormat = DEFAULT_TIME_FORMAT;
	private String m_TimestampFormat = DEFAULT_TIMESTAMP_FORMAT;
}

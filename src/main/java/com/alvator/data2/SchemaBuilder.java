package com.alvator.data2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds a DataSchema column by column, optionally starting from an existing schema.
 */
public class SchemaBuilder {

	public SchemaBuilder(boolean caseSensitive) {
		m_CaseSensitive = caseSensitive;
	}

	/** Starts with the columns, case sensitivity and patterns of the given schema. */
	public SchemaBuilder(DataSchema in) {
		m_CaseSensitive = in.isCaseSensitive();
		m_Items.addAll(in.getColumns());
		m_DateFormat = in.getDateFormat();
		m_TimeFormat = in.getTimeFormat();
		m_TimestampFormat = in.getTimestampFormat();
	}

	/** Appends a column; null attributes mean none. */
	public void add(String name, DataType type, DataAttributes attrs) {
		m_Items.add(new SchemaItem(name, type, attrs));
	}

	public void add(SchemaItem item) {
		m_Items.add(item);
	}

	public SchemaItem getItem(int idx) {
		return m_Items.get(idx);
	}

	public boolean contains(String name) {
		return indexOf(name) >= 0;
	}

	/** Changes the type of a column, keeping its name and attributes. */
	public void setDataType(int idx, DataType type) {
		SchemaItem si = m_Items.get(idx);
		m_Items.set(idx, new SchemaItem(si.name, type, si.attrs));
	}

	/** Renames a column. An unknown name is ignored. */
	public void rename(String oldName, String newName) {
		int idx = indexOf(oldName);
		if (idx >= 0) {
			SchemaItem si = m_Items.get(idx);
			m_Items.set(idx, new SchemaItem(newName, si.type, si.attrs));
		}
	}

	/** Removes the named columns. */
	public void discard(Set<String> names) {
		if (names == null) {
			return;
		}
		for (int i = m_Items.size() - 1; i >= 0; i--) {
			String name = m_Items.get(i).name;
			if (names.contains(name)) {
				m_Items.remove(i);
			} else if (!m_CaseSensitive) {
				for (String test : names) {
					if (name.equalsIgnoreCase(test)) {
						m_Items.remove(i);
						break;
					}
				}
			}
		}
	}

	/** Appends the columns of the schema that are not present yet. */
	public void union(DataSchema schema) {
		for (SchemaItem si : schema.getColumns()) {
			if (!contains(si.name)) {
				m_Items.add(si);
			}
		}
	}

	public void setDateFormat(String format) {
		m_DateFormat = format;
	}

	public void setTimeFormat(String format) {
		m_TimeFormat = format;
	}

	public void setTimestampFormat(String format) {
		m_TimestampFormat = format;
	}

	/** A new schema with the columns added so far. */
	public DataSchema getSchema() {
		DataSchema ret = new DataSchema(m_CaseSensitive, m_Items);
		ret.setDateFormat(m_DateFormat);
		ret.setTimeFormat(m_TimeFormat);
		ret.setTimestampFormat(m_TimestampFormat);
		return ret;
	}

	private int indexOf(String name) {
		if (name == null) {
			return -1;
		}
		for (int i = 0; i < m_Items.size(); i++) {
			String test = m_Items.get(i).name;
			if (m_CaseSensitive ? test.equals(name)
					: test.toLowerCase(Locale.ENGLISH).equals(name.toLowerCase(Locale.ENGLISH))) {
				return i;
			}
		}
		return -1;
	}

	private final boolean m_CaseSensitive;
	private final List<SchemaItem> m_Items = new ArrayList<SchemaItem>();
	private String m_DateFormat = DataSchema.DEFAULT_DATE_FORMAT;
	private String m_TimeFormat = DataSchema.DEFAULT_TIME_FORMAT;
	private String m_TimestampFormat = DataSchema.DEFAULT_TIMESTAMP_FORMAT;
}

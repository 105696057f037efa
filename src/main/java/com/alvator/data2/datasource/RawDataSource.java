package com.alvator.data2.datasource;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.PushContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source whose records are kept in its definition: a table of values typed by its
 * schema, as entered in the designer.
 */
public class RawDataSource extends FileBasedDataSource {

	public static final String TYPE = "Data";

	public RawDataSource() {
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

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema;
		setDirty(true);
	}

	/** The values of the records, one array per record in schema column order. */
	public List<Object[]> getRows() {
		return m_Rows;
	}

	public void setRows(List<Object[]> rows) {
		m_Rows = new ArrayList<Object[]>(rows);
		setDirty(true);
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		if (m_Schema == null) {
			throw new DataException("No schema for " + m_Name);
		}
		dl.startData(this);
		try {
			for (Object[] row : m_Rows) {
				Object[] data = new Object[m_Schema.getColumnCount()];
				for (int i = 0; i < data.length && i < row.length; i++) {
					data[i] = m_Schema.narrow(m_Schema.getColumnType(i), row[i]);
				}
				if (!dl.processRecord(new DataRecord(m_Schema, data))) {
					break;
				}
			}
		} finally {
			dl.endData(this);
		}
	}

	private String m_Name;
	private String m_Description;
	private DataSchema m_Schema;
	private List<Object[]> m_Rows = new ArrayList<Object[]>();
}

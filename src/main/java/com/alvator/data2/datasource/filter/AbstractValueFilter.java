package com.alvator.data2.datasource.filter;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;

/**
 * Base for filters that compare one field with a test value. The value is resolved against the
 * push context and read in the field's type when the schema is set. A field the schema lacks
 * rejects every record.
 */
public abstract class AbstractValueFilter implements Filter {

	protected AbstractValueFilter(String name, String value) {
		m_Name = name;
		m_Value = value;
	}

	@Override
	public String getName() {
		return m_Name;
	}

	@Override
	public String getValue() {
		return m_Value;
	}

	@Override
	public void buildParameters(ArgumentMap map) {
		map.extractParameters(m_Value);
	}

	@Override
	public void setSchema(PushContext cxt, DataSchema schema) throws DataException {
		m_Schema = schema;
		m_Index = schema.getColumnIndex(m_Name);
		if (m_Index >= 0) {
			m_DataType = schema.getColumnType(m_Index);
			String value = (cxt == null) ? m_Value : cxt.substitute(m_Value);
			prepare(value);
		}
	}

	/** Reads the resolved test value. */
	protected void prepare(String value) throws DataException {
		m_Test = m_Schema.parse(m_DataType, value);
	}

	@Override
	public boolean accept(DataRecord rec) {
		if (m_Index < 0) {
			return false;
		}
		return test(rec.getData(m_Index));
	}

	/** Whether the field value passes. */
	protected abstract boolean test(Object data);

	protected final String m_Name;
	protected final String m_Value;
	protected DataSchema m_Schema;
	protected DataType m_DataType = DataType.UNKNOWN;
	protected int m_Index = -1;
	protected Object m_Test;
}

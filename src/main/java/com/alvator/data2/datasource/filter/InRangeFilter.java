package com.alvator.data2.datasource.filter;

import com.alvator.data2.DataException;

/**
 * Passes records whose field lies between two values, both included. The value is written
 * "min~max". null never passes.
 */
public class InRangeFilter extends AbstractValueFilter {

	public InRangeFilter(String name, String value) {
		super(name, value);
	}

	@Override
	public String getType() {
		return When.IN_RANGE.getName();
	}

	@Override
	protected void prepare(String value) throws DataException {
		int idx = value.lastIndexOf('~');
		if (idx < 0) {
			throw new DataException("Range should be min~max: " + value);
		}
		m_Min = m_Schema.parse(m_DataType, value.substring(0, idx));
		m_Max = m_Schema.parse(m_DataType, value.substring(idx + 1));
	}

	@Override
	protected boolean test(Object data) {
		return data != null && m_DataType.compare(data, m_Min) >= 0
			&& m_DataType.compare(data, m_Max) <= 0;
	}

	private Object m_Min;
	private Object m_Max;
}

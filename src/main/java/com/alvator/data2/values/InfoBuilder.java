package com.alvator.data2.values;

import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * A listener that gathers the statistics of one column of the pushed records.
 */
public class InfoBuilder implements DataListener, ColumnInfo {

	public InfoBuilder(IDataSource src, int idx) {
		m_Index = idx;
		m_Schema = src.getSchema();
		m_Type = m_Schema.getColumnType(idx);
	}

	@Override
	public void startData(IDataSource src) {
		m_Schema = src.getSchema();
		m_Type = m_Schema.getColumnType(m_Index);
	}

	@Override
	public void startGroup(DataGroup group) {
	}

	@Override
	public boolean processRecord(DataRecord record) {
		m_RecordCount++;
		Object data = record.getData(m_Index);
		if (data == null) {
			m_NullCount++;
			return true;
		}
		String text = m_Schema.format(m_Type, data);
		Long count = m_Values.get(text);
		m_Values.put(text, Long.valueOf((count == null) ? 1 : count.longValue() + 1));
		if (m_Min == null || m_Type.compare(data, m_Min) < 0) {
			m_Min = data;
		}
		if (m_Max == null || m_Type.compare(data, m_Max) > 0) {
			m_Max = data;
		}
		if (data instanceof String) {
			int len = ((String) data).length();
			m_MinLength = (m_TextCount == 0) ? len : Math.min(m_MinLength, len);
			m_MaxLength = Math.max(m_MaxLength, len);
			m_TextCount++;
		}
		if (data instanceof Number) {
			m_Sum += ((Number) data).doubleValue();
			m_NumberCount++;
		}
		return true;
	}

	@Override
	public void endGroup(DataGroup group) {
	}

	@Override
	public void endData(IDataSource src) {
	}

	@Override
	public DataType getType() {
		return m_Type;
	}

	@Override
	public long getRecordCount() {
		return m_RecordCount;
	}

	@Override
	public long getNullCount() {
		return m_NullCount;
	}

	@Override
	public Map<String, Long> getValues() {
		return m_Values;
	}

	@Override
	public Object getMin() {
		return m_Min;
	}

	@Override
	public Object getMax() {
		return m_Max;
	}

	@Override
	public int getMinLength() {
		return m_MinLength;
	}

	@Override
	public int getMaxLength() {
		return m_MaxLength;
	}

	@Override
	public double getAverage() {
		return m_Sum / m_NumberCount;
	}

	private final int m_Index;
	private DataSchema m_Schema;
	private DataType m_Type;
	private long m_RecordCount;
	private long m_NullCount;
	private final Map<String, Long> m_Values = new HashMap<String, Long>();
	private Object m_Min;
	private Object m_Max;
	private int m_MinLength;
	private int m_MaxLength;
	private int m_TextCount;
	private double m_Sum;
	private long m_NumberCount;
}

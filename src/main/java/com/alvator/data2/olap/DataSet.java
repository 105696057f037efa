package com.alvator.data2.olap;

/**
 * The records of one group of a level: its group value (key) and their positions.
 */
public class DataSet {

	public DataSet(Object key, Index index) {
		m_Key = key;
		m_Index = index;
	}

	/** The group value; null for the root and for records without a value. */
	public Object getKey() {
		return m_Key;
	}

	public Index getIndex() {
		return m_Index;
	}

	@Override
	public String toString() {
		return String.valueOf(m_Key);
	}

	private final Object m_Key;
	private final Index m_Index;
}

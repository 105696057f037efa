package com.alvator.data2.datasource.filter;

import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A listener that collects the distinct values of one column, in order of first appearance.
 */
public class SetExtractor implements DataListener {

	public SetExtractor(int idx) {
		this(idx, new LinkedHashSet<Object>());
	}

	/** Adds the values to the given set. */
	public SetExtractor(int idx, Set<Object> set) {
		m_Index = idx;
		m_Set = set;
	}

	public Set<Object> getSet() {
		return m_Set;
	}

	@Override
	public void startData(IDataSource src) {
	}

	@Override
	public void startGroup(DataGroup group) {
	}

	@Override
	public boolean processRecord(DataRecord record) {
		m_Set.add(record.getData(m_Index));
		return true;
	}

	@Override
	public void endGroup(DataGroup group) {
	}

	@Override
	public void endData(IDataSource src) {
	}

	private final int m_Index;
	private final Set<Object> m_Set;
}

package com.alvator.data2.datasource.filter;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;

/**
 * Passes the records the wrapped filter rejects.
 */
public class NotWrapper implements Filter {

	public NotWrapper(Filter filter) {
		m_Filter = filter;
	}

	@Override
	public String getName() {
		return m_Filter.getName();
	}

	/** "Not " and the wrapped type, such as "Not Equals". */
	@Override
	public String getType() {
		return "Not " + m_Filter.getType();
	}

	@Override
	public String getValue() {
		return m_Filter.getValue();
	}

	@Override
	public void buildParameters(ArgumentMap map) {
		m_Filter.buildParameters(map);
	}

	@Override
	public void setSchema(PushContext cxt, DataSchema schema) throws DataException {
		m_Filter.setSchema(cxt, schema);
	}

	@Override
	public boolean accept(DataRecord rec) {
		return !m_Filter.accept(rec);
	}

	private final Filter m_Filter;
}

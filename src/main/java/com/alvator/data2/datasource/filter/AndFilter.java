package com.alvator.data2.datasource.filter;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes records that every one of its filters passes; no filters pass everything.
 */
public class AndFilter implements Filter {

	public AndFilter() {
	}

	public void addFilter(Filter f) {
		m_Filters.add(f);
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getType() {
		return "And";
	}

	@Override
	public String getValue() {
		return "";
	}

	@Override
	public void buildParameters(ArgumentMap map) {
		for (Filter f : m_Filters) {
			f.buildParameters(map);
		}
	}

	@Override
	public void setSchema(PushContext cxt, DataSchema schema) throws DataException {
		for (Filter f : m_Filters) {
			f.setSchema(cxt, schema);
		}
	}

	@Override
	public boolean accept(DataRecord rec) {
		for (Filter f : m_Filters) {
			if (!f.accept(rec)) {
				return false;
			}
		}
		return true;
	}

	private final List<Filter> m_Filters = new ArrayList<Filter>();
}

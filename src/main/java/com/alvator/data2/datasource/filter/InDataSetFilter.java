package com.alvator.data2.datasource.filter;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;

import java.util.HashSet;
import java.util.Set;

/**
 * Passes records whose field, as text, is one of the values of a column of another data source.
 * The value is written "&lt;data source&gt;:&lt;field&gt;", for example "repository:/a/b.ds:id";
 * the data source is found through the DataSourceManager.
 */
public class InDataSetFilter extends AbstractValueFilter {

	public InDataSetFilter(String name, String value) {
		super(name, value);
	}

	@Override
	public String getType() {
		return When.IN_DATASET.getName();
	}

	@Override
	protected void prepare(String value) throws DataException {
		int idx = value.lastIndexOf(':');
		if (idx <= 0) {
			throw new DataException("Data set should be <data source>:<field>: " + value);
		}
		String dsName = value.substring(0, idx);
		String field = value.substring(idx + 1);
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		IDataSource src = dsm.getDataSource(dsm, dsName);
		if (src == null) {
			throw new DataException("DataSource not found: " + dsName);
		}
		DataSchema schema = src.getSchema();
		int col = schema.getColumnIndex(field);
		if (col < 0) {
			throw new DataException("Field " + field + " not found in " + dsName);
		}
		SetExtractor extractor = new SetExtractor(col);
		src.pushTo(new com.alvator.data2.DefaultPushContext(), extractor);
		DataType type = schema.getColumnType(col);
		m_Values = new HashSet<String>();
		for (Object o : extractor.getSet()) {
			m_Values.add(schema.format(type, o));
		}
	}

	@Override
	protected boolean test(Object data) {
		return m_Values.contains(m_Schema.format(m_DataType, data));
	}

	private Set<String> m_Values = new HashSet<String>();
}

package com.alvator.data2.sql;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;

import java.util.List;

/**
 * Projects the records of a parent data source onto a new schema: column i of the new schema
 * takes the parent column whose index the i-th QueryStatement.Column holds.
 */
public class ConverterDataSource implements IDataSource {

	public ConverterDataSource(DataSchema schema, List<QueryStatement.Column> columns, IDataSource parent) {
		m_Schema = schema;
		m_Columns = columns;
		m_Parent = parent;
	}

	@Override
	public <T> T getAdapter(Class<T> cls) {
		if (cls.isInstance(this)) {
			return cls.cast(this);
		}
		return m_Parent.getAdapter(cls);
	}

	@Override
	public String getName() {
		return m_Parent.getName();
	}

	@Override
	public String getDescription() {
		return m_Parent.getDescription();
	}

	@Override
	public String getType() {
		return "Converter";
	}

	@Override
	public List<Parameter> getParameters() {
		return m_Parent.getParameters();
	}

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	@Override
	public void pushTo(PushContext cxt, final DataListener dl) throws DataException {
		m_Parent.pushTo(cxt, new DataListener() {

			@Override
			public void startData(IDataSource src) throws DataException {
				dl.startData(ConverterDataSource.this);
			}

			@Override
			public void startGroup(DataGroup group) throws DataException {
				dl.startGroup(group);
			}

			@Override
			public boolean processRecord(DataRecord record) throws DataException {
				Object[] data = new Object[m_Columns.size()];
				for (int i = 0; i < data.length; i++) {
					data[i] = record.getData(m_Columns.get(i).index);
				}
				return dl.processRecord(new DataRecord(m_Schema, data));
			}

			@Override
			public void endGroup(DataGroup group) throws DataException {
				dl.endGroup(group);
			}

			@Override
			public void endData(IDataSource src) throws DataException {
				dl.endData(ConverterDataSource.this);
			}
		});
	}

	private final DataSchema m_Schema;
	private final List<QueryStatement.Column> m_Columns;
	private final IDataSource m_Parent;
}

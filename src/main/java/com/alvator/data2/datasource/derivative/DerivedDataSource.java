package com.alvator.data2.datasource.derivative;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.SchemaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of a parent data source with columns added by derivatives, after the parent's
 * columns and in the order the derivatives were added. Groups pass through.
 */
public class DerivedDataSource implements IDataSource {

	public DerivedDataSource(String name, IDataSource parent) {
		m_Name = name;
		m_Parent = parent;
	}

	public void addDerivative(Derivative d) {
		m_Derivatives.add(d);
	}

	public IDataSource getParent() {
		return m_Parent;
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
		return m_Name;
	}

	@Override
	public String getDescription() {
		return m_Parent.getDescription();
	}

	@Override
	public String getType() {
		return "Derived";
	}

	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		for (Parameter p : m_Parent.getParameters()) {
			map.addParameter(p);
		}
		for (Derivative d : m_Derivatives) {
			d.buildParameters(map);
		}
		return map.getParameters();
	}

	@Override
	public DataSchema getSchema() {
		DataSchema in = m_Parent.getSchema();
		return (in == null) ? null : extend(in);
	}

	private DataSchema extend(DataSchema in) {
		SchemaBuilder sb = new SchemaBuilder(in);
		for (Derivative d : m_Derivatives) {
			for (SchemaItem si : d.getColumns()) {
				sb.add(si);
			}
		}
		DataSchema ret = sb.getSchema();
		ret.setDateFormat(in.getDateFormat());
		ret.setTimeFormat(in.getTimeFormat());
		ret.setTimestampFormat(in.getTimestampFormat());
		return ret;
	}

	@Override
	public void pushTo(final PushContext cxt, final DataListener dl) throws DataException {
		m_Parent.pushTo(cxt, new DataListener() {
			private DataSchema m_Out;
			private int m_InCount;

			public void startData(IDataSource src) throws DataException {
				DataSchema in = src.getSchema();
				m_InCount = in.getColumnCount();
				m_Out = extend(in);
				for (Derivative d : m_Derivatives) {
					d.setSchema(cxt, m_Out);
				}
				dl.startData(DerivedDataSource.this);
			}

			public void startGroup(DataGroup group) throws DataException {
				dl.startGroup(group);
			}

			public boolean processRecord(DataRecord record) throws DataException {
				Object[] data = new Object[m_Out.getColumnCount()];
				System.arraycopy(record.getData(), 0, data, 0, Math.min(m_InCount, record.getData().length));
				for (Derivative d : m_Derivatives) {
					d.derive(data);
				}
				return dl.processRecord(new DataRecord(m_Out, data));
			}

			public void endGroup(DataGroup group) throws DataException {
				dl.endGroup(group);
			}

			public void endData(IDataSource src) throws DataException {
				dl.endData(DerivedDataSource.this);
			}
		});
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private final String m_Name;
	private final IDataSource m_Parent;
	private final List<Derivative> m_Derivatives = new ArrayList<Derivative>();
}

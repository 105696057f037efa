package com.alvator.data2.datasource.filter;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes on the records of a parent data source that every one of its filters accepts.
 */
public class FilteredDataSource implements IDataSource {

	public FilteredDataSource(String name, IDataSource parent) {
		m_Name = name;
		m_Parent = parent;
	}

	public FilteredDataSource(String name, IDataSource parent, Filter filter) {
		this(name, parent);
		addFilter(filter);
	}

	public void addFilter(Filter f) {
		m_Filters.add(f);
	}

	public IDataSource getParent() {
		return m_Parent;
	}

	public void setParent(IDataSource parent) {
		m_Parent = parent;
	}

	@Override
	public <T> T getAdapter(Class<T> cls) {
		if (cls.isInstance(this)) {
			return cls.cast(this);
		}
		return (m_Parent == null) ? null : m_Parent.getAdapter(cls);
	}

	@Override
	public String getName() {
		return m_Name;
	}

	@Override
	public String getDescription() {
		return (m_Parent == null) ? "" : m_Parent.getDescription();
	}

	@Override
	public String getType() {
		return "Filter";
	}

	/** The parent's parameters followed by those the filter values refer to. */
	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		if (m_Parent != null) {
			for (Parameter p : m_Parent.getParameters()) {
				map.addParameter(p);
			}
		}
		for (Filter f : m_Filters) {
			f.buildParameters(map);
		}
		return map.getParameters();
	}

	/** The parent's schema; filtering keeps the columns as they are. */
	@Override
	public DataSchema getSchema() {
		return (m_Parent == null) ? null : m_Parent.getSchema();
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		if (m_Parent == null) {
			throw new DataException("No data source to filter in " + m_Name);
		}
		m_Parent.pushTo(cxt, new Listener(cxt, dl));
	}

	/**
	 * Sets up the filters with the schema of the pushing source and forwards the records they all
	 * accept. Start and end events name this data source.
	 */
	private class Listener implements DataListener {

		Listener(PushContext cxt, DataListener dl) {
			m_Context = cxt;
			m_Next = dl;
		}

		@Override
		public void startData(IDataSource src) throws DataException {
			DataSchema schema = src.getSchema();
			for (Filter f : m_Filters) {
				f.setSchema(m_Context, schema);
			}
			m_Next.startData(FilteredDataSource.this);
		}

		@Override
		public void startGroup(DataGroup group) throws DataException {
			m_Next.startGroup(group);
		}

		@Override
		public boolean processRecord(DataRecord record) throws DataException {
			for (Filter f : m_Filters) {
				if (!f.accept(record)) {
					return true;
				}
			}
			return m_Next.processRecord(record);
		}

		@Override
		public void endGroup(DataGroup group) throws DataException {
			m_Next.endGroup(group);
		}

		@Override
		public void endData(IDataSource src) throws DataException {
			m_Next.endData(FilteredDataSource.this);
		}

		private final PushContext m_Context;
		private final DataListener m_Next;
	}

	@Override
	public String toString() {
		return m_Name;
	}

	private final String m_Name;
	private IDataSource m_Parent;
	private final List<Filter> m_Filters = new ArrayList<Filter>();
}

/*
 * Wraps another data source so pushed records pass row and column security filters before reaching
 * the caller's listener. Metadata calls go to the wrapped source, while the schema is taken once
 * at construction. pushTo binds every filter to that schema, then pushes the wrapped source into
 * an inner listener. That listener drops records that any row filter accepts and hands the rest
 * on, with hidden columns nulled in a copy.
 */
package com.alvator.ers2.data;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;

import java.util.ArrayList;
import java.util.List;

public class SecureRowColDataSource implements IDataSource {

    private final Filter[] m_RowDiscards;
    private final Filter[] m_ColumnHides;
    private final DataSchema m_Schema;
    private final IDataSource m_DataSource;

    public SecureRowColDataSource(IDataSource ds, ArrayList<Filter> listOfRowFilters,
	    ArrayList<Filter> listOfColFilters) {

	m_DataSource = ds;
	// toArray builds new arrays, so later changes to the caller's lists do not reach this object.
	m_RowDiscards = listOfRowFilters.toArray(new Filter[listOfRowFilters.size()]);
	m_ColumnHides = listOfColFilters.toArray(new Filter[listOfColFilters.size()]);
	m_Schema = ds.getSchema();
    }

    public String getDescription() {
	return m_DataSource.getDescription();
    }

    public String getName() {
	return m_DataSource.getName();
    }

    public List<Parameter> getParameters() {
	return m_DataSource.getParameters();
    }

    public DataSchema getSchema() {
	return m_Schema;
    }

    public String getType() {
	return m_DataSource.getType();
    }

    public void pushTo(PushContext cxt, DataListener dl) throws DataException {

	// Filters resolve column names against the schema here, on every push, so they are bound
	// before any record arrives.
	for (int i = 0; i < m_RowDiscards.length; i++) {
	    m_RowDiscards[i].setSchema(cxt, m_Schema);
	}
	for (int i = 0; i < m_ColumnHides.length; i++) {
	    m_ColumnHides[i].setSchema(cxt, m_Schema);
	}
	m_DataSource.pushTo(cxt, new DL(m_Schema, dl, m_RowDiscards, m_ColumnHides));
    }

    public <T> T getAdapter(Class<T> cls) {
	// A JDBC source is returned directly when asked for its own class; every other request goes to
	// the wrapped source's adapter.
	if (cls == JDBCDataSource.class && m_DataSource instanceof JDBCDataSource) {
	    return cls.cast(m_DataSource);
	}
	return m_DataSource.getAdapter(cls);
    }

    private class DL implements DataListener2 {
	private final DataSchema m_Schema;
	private final Filter[] m_RowDiscards;
	private final Filter[] m_ColHides;
	private final DataListener m_DataListener;

	public DL(DataSchema ds, DataListener dl, Filter[] rowdiscards, Filter[] colhides) {

	    m_Schema = ds;
	    m_DataListener = dl;
	    m_RowDiscards = rowdiscards;
	    m_ColHides = colhides;
	}

	public void startData(IDataSource src) throws DataException {
	    m_DataListener.startData(src);
	}

	public void startGroup(DataGroup group) throws DataException {
	    m_DataListener.startGroup(group);
	}

	public boolean processRecord(DataRecord record) throws DataException {

	    assert (m_RowDiscards != null);
	    assert (m_ColHides != null);

	    boolean notProcessRecord = true;

	    // Row filters are asked in order; the first that accepts ends the loop, and true is
	    // returned without calling the downstream listener.
	    for (int i = 0; i < m_RowDiscards.length; i++) {
		notProcessRecord = m_RowDiscards[i].accept(record);
		if (notProcessRecord) {
		    return true; // row security says no
		}
	    }
	    // row has passed filter, check for columns
	    Object[] recData = record.getData();
	    // Copying the first getColumnCount values into a new record lets the column filters null
	    // values in the copy, not in the source's record; recData must hold at least that many
	    // values.
	    Object[] data = new Object[m_Schema.getColumnCount()];
	    System.arraycopy(recData, 0, data, 0, data.length);
	    DataRecord recFinal = new DataRecord(m_Schema, data);
	    for (int i = 0; i < m_ColHides.length; i++) {
		m_ColHides[i].accept(recFinal);
	    }

	    return m_DataListener.processRecord(recFinal);
	}

	public void endGroup(DataGroup group) throws DataException {
	    m_DataListener.endGroup(group);
	}

	public void endData(IDataSource src) throws DataException {
	    m_DataListener.endData(src);
	}

	public <T> T getAdapter(Class<T> cls) {
	    if (cls == IDataSource.class) {
		return cls.cast(SecureRowColDataSource.this);
	    }
	    return null;
	}
    }
}

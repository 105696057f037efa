package com.alvator.report2.data;

import com.alvator.arch.IAdaptable;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.GroupNode;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Serves a fixed DataTable through the IDataSource and IDataCache interfaces. m_RecordIndex is
 * never assigned, so it stays 0 and every current-row read uses the first record. reset, next,
 * moveToRow and seekTo all throw UnsupportedOperationException.
 */
public class ReadOnlyDataCache implements IDataSource, IDataCache {
	public ReadOnlyDataCache(String name, DataTable t) {
		m_Name = name;
		m_Table = t;
		// The schema reference is taken once here. Column lookups and formatting use it, while
		// getSchema() asks the table again on each call.
		m_Schema = m_Table.getSchema();
	}

	/**
	 * Only IAdaptable is answered. Any other class, including IDataSource or IDataCache, gives
	 * null.
	 */
	public <T> T getAdapter(Class<T> cls) {
		if (cls == IAdaptable.class) {
			return cls.cast(this);
		}
		return null;
	}
	
	/* ------------------------- IDataSource ------------------------- */

	/** Name of Data Source. */
	public String getName() {
		return m_Name;
	}

	/** Descriptive text for the Data Source. */
	public String getDescription() {
		return m_Table.getDescription();
	}

	/** Parameters which override pushTo settings (optional) */
	public List<Parameter> getParameters() {
		return Collections.emptyList();
	}

	/** Tells if the Data Source has Parameter overrides */
	public boolean hasParameters() {
		return false;
	}

	/** Get the Schema of the Data supplied by this Data Source. */
	public DataSchema getSchema() {
		return m_Table.getSchema();
	}

	/** Get the Type of the Data supplied by this Data Source. */
	public String getType() {
		return m_Table.getType();
	}

	/**
	 * Send data to a DataListener.
	 *
	 * @param cxt
	 *            holds push parameters
	 * @param dl
	 *            the DataListener to receive the data
	 *
	 * @throws DataException
	 */
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		m_Table.pushTo(cxt, dl);
	}

	/** Calls reset(null). */
	public void reset() throws DataException {
		reset(null);
	}

	/**
	 * Not supported; a ReadOnlyDataCache can't be reset.
	 *
	 * @param props
	 *            ignored
	 */
	public void reset(Map<String, String> props) throws DataException {
		throw new UnsupportedOperationException("Can't reset a ReadOnlyDataCache");
	}

	/** Get the index of the current Record. */
	public int getRecordIndex() {
		return m_RecordIndex;
	}

	/** Get the Size of the Data Source */
	public int getRecordCount() {

		if (m_Table == null) {
			return 0;
		}

		return m_Table.getRecordCount();
	}

	/** Is there another Record? */
	public boolean hasNext() {
		// With the index fixed at 0, this is true only when the table holds at least one record.
		return ((m_RecordIndex >= 0) && (m_RecordIndex < m_Table.getRecordCount()));
	}

	/** Not supported; a ReadOnlyDataCache can't advance. */
	public void next() {
		throw new UnsupportedOperationException("Can't advance a ReadOnlyDataCache");
	}

	/** Is the current row the first row of a Group? */
	public boolean isGroupStart() {

		GroupNode g = m_Table.getGroups();
		return isGroupStart(g);
	}

	/**
	 * Returns true if this node or any descendant starts exactly at the current index. A node that
	 * starts after the index, or stops before it, ends the search down that branch. Example: with
	 * index 0, a root starting at 0 returns true at once.
	 */
	private boolean isGroupStart(GroupNode g) {

		int start = g.getStart();
		if (start == m_RecordIndex) {
			return true;
		}

		if (start > m_RecordIndex) {
			return false;
		}

		int stop = g.getStop();
		if (stop < m_RecordIndex) {
			return false;
		}

		if (g.hasChildren()) {
			Iterator it = g.getChildIterator();
			while (it.hasNext()) {
				GroupNode child = (GroupNode) it.next();

				if (isGroupStart(child)) {
					return true;
				}
			}
		}

		return false;
	}

	/** Get the name of the column with the given index */
	public String getColumnName(int index) {
		return m_Schema.getColumnName(index);
	}

	/** Get the index of the column with the given name */
	public int getColumnIndex(String fieldname) {
		return m_Schema.getColumnIndex(fieldname);
	}

	/** Get a list of unique values for the given column. */
	public Object[] getUniqueValues(String fieldname) {
		return m_Table.getUniqueValues(fieldname);
	}

	/** Get the value specified by row index and field name */
	public Object getObject(int rowIndex, String fieldname) {

		// Any failure, such as a bad row or an unknown field, is logged and turned into null. A
		// null result can therefore be a stored null or an error.
		try {
			DataRecord record = m_Table.getRecord(rowIndex);

			return record.getData(getColumnIndex(fieldname));
		} catch (Throwable t) {
			m_Log.error("getValue(" + rowIndex + "," + fieldname + ") error: " + t);
			return null;
		}
	}

	/** Get the value specified by row index and column index */
	public Object getObject(int rowIndex, int columnIndex) {

		try {
			DataRecord record = m_Table.getRecord(rowIndex);

			return record.getData(columnIndex);
		} catch (Throwable t) {
			m_Log.error("getValue(" + rowIndex + "," + columnIndex + ") error: " + t);
			return null;
		}
	}

	/** Get Group control data for the current Record. */
	public GroupNode getGroup() {
		return m_Table.getGroups();
	}

	/** Get the DataTable. */
	public DataTable getDataTable() {
		return m_Table;
	}

	/** Not supported; the index of a ReadOnlyDataCache can't be moved. */
	public void moveToRow(int rowIndex) {
		throw new UnsupportedOperationException("Can't move the index of a ReadOnlyDataCache");
	}

	/** Get the DataRecord for this method call only. */
	public DataRecord getRecord() {
		// Unlike the getObject variants, nothing is caught here, so an invalid index throws to the
		// caller.
		return m_Table.getRecord(m_RecordIndex);
	}

	/** Get the value from the current row of the named field. */
	public Object getObject(String fieldname) {

		try {
			int col = getColumnIndex(fieldname);
			return m_Table.getRecord(m_RecordIndex).getData(col);
		} catch (Throwable t) {
			m_Log.error("getObject(" + fieldname + ") error: " + t);
			return null;
		}

	}

	/** Get the formatted string representation of the given field value from the current row. */
	public String getString(String fieldname) {
		try {
			int col = getColumnIndex(fieldname);
			Object data = m_Table.getRecord(m_RecordIndex).getData(col);
			DataType type = m_Schema.getColumnType(col);
			// The value is formatted with the column's declared type from the schema held by this
			// cache.
			return m_Schema.format(type, data);
		} catch (Throwable t) {
			m_Log.error("getString(" + fieldname + ") error: " + t);
			return null;
		}
	}

	/** Not supported; the index of a ReadOnlyDataCache can't be moved. */
	public int seekTo(String fieldname, Object value) {
		throw new UnsupportedOperationException("Can't move the index of a ReadOnlyDataCache");
	}

	/**
	 * The result is a new DataCache with the same name over the rows selected by value. The column
	 * index is passed on without checking.
	 */
	public IDataCache filter(String fieldname, Object value) {

		int idx = getColumnIndex(fieldname);
		DataTable filtered = m_Table.select(m_Table.getGroups(), idx, value);

		return new DataCache(m_Name, filtered);
	}

	/**
	 * Only DataException is logged and mapped to null. Other exceptions propagate.
	 */
	public Object lookup(String name, Object value, String lookup) {
		try {
			return m_Table.lookup(name, value, lookup);
		}
		catch (DataException ex) {
			m_Log.warn("Can't lookup(" + name + "," + value + "," + lookup + "): " + ex, ex);
		}
		
		return null;
	}

	private static final Logger m_Log = Logger.getLogger(ReadOnlyDataCache.class);
	
	private String				m_Name;
	private DataTable			m_Table;
	private DataSchema      	m_Schema;
	private int					m_RecordIndex;
}

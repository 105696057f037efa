/*
 * Wraps a DataTable as a cursor-style cache: it keeps the table, its schema and a current record
 * index, and forwards schema, group, push and lookup calls to the table. The name-based
 * constructors call the subclass's reset(props) to build the table, while the table-based
 * constructor takes a ready table and leaves the index at 0. The per-record readers
 * getObject(String), getString and getRecord read the row at m_RecordIndex, which next, moveToRow
 * and seekTo move. Most readers catch failures, log them and return null or -1 instead of
 * throwing.
 */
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

public abstract class AbstractDataCache
    implements IDataSource, IDataCache
{
    /**
     * Subclass field initialisers run only after this super constructor returns, so the reset
     * called here can rely only on the fields declared in this class.
     */
    public AbstractDataCache(String name)
        throws DataException
    {
        m_Name = name;
        reset(null);
    }

    public AbstractDataCache(String name, Map<String,String> props)
        throws DataException
    {
        m_Name = name;
        reset(props);
    }

    /**
     * The table must be non-null because its schema is read at once; m_HasParameters stays false
     * and the cursor starts at 0.
     */
    public AbstractDataCache(String name, DataTable table)
    {
	m_Name = name;
	m_Table = table;
	m_Schema = m_Table.getSchema();
    }

    public abstract void reset(Map<String,String> props)
	throws DataException;

    public abstract IDataCache filter(String fieldname, Object obj);

    /**
     * Only a request for IAdaptable itself returns this object; any other class, including
     * IDataCache or IDataSource, yields null.
     */
    public <T> T getAdapter(Class<T> cls)
    {
	if (cls==IAdaptable.class) {
	    return cls.cast(this);
	}
	return null;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getDescription()
    {
	return m_Table.getDescription();
    }

    public List<Parameter> getParameters()
    {
	return Collections.emptyList();
    }

    public DataSchema getSchema()
    {
	return m_Table.getSchema();
    }

    public String getType()
    {
	return m_Table.getType();
    }

    public GroupNode getGroup()
    {
	return m_Table.getGroups();
    }

    public DataTable getDataTable()
    {
        return m_Table;
    }

    public void pushTo(PushContext cxt, DataListener dl)
	throws DataException
    {
	m_Table.pushTo(cxt, dl);
    }

    public void reset()
	throws DataException
    {
	reset(null);
    }

    public boolean hasParameters()
    {
	return m_HasParameters;
    }

    public int getRecordIndex()
    {
	return m_RecordIndex;
    }

    /**
     * Returns 0 when no table has been set, whereas hasNext and the other accessors use m_Table
     * directly.
     */
    public int getRecordCount()
    {
	if (m_Table==null) {
	    return 0;
	}
        return m_Table.getRecordCount();
    }

    /**
     * True while the index lies in 0..count-1; with 3 records, index 2 gives true and index 3
     * gives false.
     */
    public boolean hasNext()
    {
	return m_RecordIndex>=0&&m_RecordIndex<m_Table.getRecordCount();
    }

    /**
     * The index can reach count, one past the last record; with 3 records it goes 0, 1, 2, 3 and
     * then stays at 3.
     */
    public void next()
    {
	if (hasNext()) {
	    m_RecordIndex++;
	}
    }

    public boolean isGroupStart()
    {
	GroupNode g = m_Table.getGroups();
	return isGroupStart(g);
    }
    
    /**
     * Returns true as soon as this node or any descendant starts exactly at the current record.
     * Nodes that start after the index or stop before it are pruned without visiting their
     * children. For example, with a root of 0..9 and children 0..4 and 5..9, index 5 misses the
     * root's start and then matches the second child.
     */
    private boolean isGroupStart(GroupNode g)
    {
	int start = g.getStart();
	if (start==m_RecordIndex) {
	    return true;
	}
	if (start>m_RecordIndex) {
	    return false;
	}
	int stop = g.getStop();
	if (stop<m_RecordIndex) {
	    return false;
	}
	if (g.hasChildren()) {
	    Iterator it = g.getChildIterator();
	    while (it.hasNext()) {
		if (isGroupStart((GroupNode)it.next())) {
		    return true;
		}
	    }
	}
	return false;
    }

    public String getColumnName(int index)
    {
	return m_Schema.getColumnName(index);
    }

    public int getColumnIndex(String fieldname)
    {
        return m_Schema.getColumnIndex(fieldname);
    }

    public Object[] getUniqueValues(String fieldname)
    {
	return m_Table.getUniqueValues(fieldname);
    }

    /**
     * The column is looked up by name on every call, and any failure, such as a bad row or an
     * unknown field, is logged and gives null.
     */
    public Object getObject(int rowIndex, String fieldname)
    {
	try {
	    DataRecord record = m_Table.getRecord(rowIndex);
	    return record.getData(getColumnIndex(fieldname));
	} catch(Throwable t) {
	    m_Log.error("getValue("+rowIndex+","+fieldname+") error: "+t);
	    return null;
	}
    }

    public Object getObject(int rowIndex, int columnIndex)
    {
	try {
	    DataRecord record = m_Table.getRecord(rowIndex);
	    return record.getData(columnIndex);
	} catch(Throwable t) {
	    m_Log.error("getValue("+rowIndex+","+columnIndex+") error: "+t);
	    return null;
	}
    }
    
    /**
     * Clamps the index to 0..count-1, so with 10 records -3 becomes 0 and 15 becomes 9. With an
     * empty table the result is -1, which hasNext reports as false.
     */
    public void moveToRow(int rowIndex)
    {
	if (rowIndex<0) {
	    rowIndex = 0;
	}
	rowIndex = Math.min(rowIndex, getRecordCount()-1);
	m_RecordIndex = rowIndex;
    }

    public DataRecord getRecord()
    {
        return m_Table.getRecord(m_RecordIndex);
    }
    
    public Object getObject(String fieldname)
    {
	try {
	    int col = getColumnIndex(fieldname);
	    return m_Table.getRecord(m_RecordIndex).getData(col);
	} catch(Throwable t) {
	    m_Log.error("getObject("+fieldname+") error: "+t);
	    return null;
	}
    }

    /**
     * The value is converted to text by the schema's format for the column's declared type, and
     * any failure gives null.
     */
    public String getString(String fieldname)
    {
	try {
	    int col = getColumnIndex(fieldname);
	    Object data = m_Table.getRecord(m_RecordIndex).getData(col);
	    DataType type = m_Schema.getColumnType(col);
	    return m_Schema.format(type, data);
	} catch(Throwable t) {
	    m_Log.error("getString("+fieldname+") error: "+t);
	    return null;
	}
    }

    /**
     * The search always starts at row 0, and the cursor takes whatever index the table returns. If
     * an exception occurs, the cursor is left unchanged and -1 is returned.
     */
    public int seekTo(String fieldname, Object value)
    {
	try {
	    int col = getColumnIndex(fieldname);
	    m_RecordIndex = m_Table.seek(0, col, value);
	    return m_RecordIndex;
	} catch(Throwable t) {
	    m_Log.error("seekTo("+fieldname+","+value+") error: "+t);
	    return -1;
	}
    }

    /**
     * Only DataException is caught here, so other exceptions from the table propagate to the
     * caller.
     */
    public Object lookup(String name, Object value, String lookup)
    {
	try {
	    return m_Table.lookup(name, value, lookup);
	} catch(DataException ex) {
	    m_Log.warn("Can't lookup("+name+","+value+","+lookup+"): "+ex,ex);
	    return null;
	}
    }

    protected String m_Name;

    protected DataTable m_Table;

    protected DataSchema m_Schema;

    /**
     * The cursor over m_Table rows that the per-record readers use.
     */
    protected int m_RecordIndex;

    /**
     * Set by subclasses during reset; it stays false for caches built from a ready table.
     */
    protected boolean m_HasParameters;

    private static final Logger m_Log = 
	Logger.getLogger(AbstractDataCache.class);
}

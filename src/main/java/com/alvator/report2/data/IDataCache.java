package com.alvator.report2.data;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;
import com.alvator.data2.IDataSource;
import com.alvator.report2.data.function.Function;

import java.util.Map;

/**
 * A data source whose records are held in memory, with a cursor on the current record. Report
 * scripts reach caches through the data cache manager.
 */
public interface IDataCache extends IDataSource, Function.IDataHolder
{
    /**
     * Reloads the records from the source.
     */
    public void reset() throws DataException;

    /**
     * Reloads the records from the source with the given parameters.
     */
    public void reset(Map<String,String> props) throws DataException;

    public boolean hasParameters();

    public int getRecordIndex();

    public int getRecordCount();

    public boolean hasNext();

    /**
     * Moves the cursor to the next record.
     */
    public void next();

    /**
     * True when the current record starts a new group.
     */
    public boolean isGroupStart();

    public GroupNode getGroup();

    public DataTable getDataTable();

    public String getColumnName(int index);

    /**
     * The index of the named column, or -1 when there is none.
     */
    public int getColumnIndex(String fieldname);

    public Object[] getUniqueValues(String fieldname);

    public Object getObject(int rowIndex, String fieldname);

    public Object getObject(int rowIndex, int columnIndex);

    public void moveToRow(int rowIndex);

    /**
     * The record under the cursor.
     */
    public DataRecord getRecord();

    public Object getObject(String fieldname);

    public String getString(String fieldname);

    /**
     * Moves the cursor to the first record whose field has the value, and returns its index.
     */
    public int seekTo(String fieldname, Object value);

    /**
     * A cache of the records whose field has the value.
     */
    public IDataCache filter(String fieldname, Object value);

    /**
     * The value of the lookup field in the first record whose named field has the value.
     */
    public Object lookup(String name, Object value, String lookup);
}

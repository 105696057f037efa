/*
 * Builds an in-memory DataCache row by row: addRecord starts a record, setValue fills its columns,
 * and getCache wraps every record added so far in a new DataTable.
 */
package com.alvator.report2.data;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;

import java.util.ArrayList;
import java.util.List;

public class CacheBuilder
{
    public CacheBuilder(String name, DataSchema schema)
    {
	m_Name = name;
	m_Schema = schema;
    }

    /**
     * Must be called before any setValue, because m_Data is null until the first record exists.
     */
    public void addRecord()
    {
	m_Data = new Object[m_Schema.getColumnCount()];
	m_Records.add(new DataRecord(m_Schema, m_Data));
    }

    /**
     * Names missing from the schema, which give an index below 0, are ignored without error.
     */
    public void setValue(String name, Object value)
    {
	int idx = m_Schema.getColumnIndex(name);
	if (idx>=0) {
	    setValue(idx, value);
	}
    }

    public void setValue(int idx, Object value)
    {
	m_Data[idx] = value;
    }

    public IDataCache getCache()
    {
	DataRecord[] recs = new DataRecord[m_Records.size()];
	m_Records.toArray(recs);
	DataTable table = new DataTable(m_Name, m_Schema, recs);
	return new DataCache(m_Name, table);
    }

    private String m_Name;

    private DataSchema m_Schema;

    private List<DataRecord> m_Records = new ArrayList<DataRecord>();

    private Object[] m_Data; // current record data
}

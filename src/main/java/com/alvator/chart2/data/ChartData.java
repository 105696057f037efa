/*
 * Exposes one record of a table at a time, through a settable index, as the Data object seen by
 * per-record scripts; callers move the index before each evaluation, and every lookup reads the
 * record at that index.
 */
package com.alvator.chart2.data;

import com.alvator.data2.Data;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;

/**
 * The ChartData class is a class suitable to act as the Data in 
 * JavaScript evaluated per record.
 */
public class ChartData implements Data {

    public ChartData(DataTable table) {
        m_Table = table;
    }
    
    public void setRecordIndex(int idx) {
        m_Index = idx;
    }
    
    public String getDataSourceName() {
        return m_Table.getName();
    }
    
    /**
     * An unknown column yields null, but the record is fetched first, so the index must already
     * point at an existing record.
     */
    public Object getObject(String name) {
        int idx = m_Table.getColumnIndex(name);
        DataRecord rec = m_Table.getRecord(m_Index);
        if (idx >= 0) {
            return rec.getData(idx);
        }
        return null;
    }
    
    /**
     * Both an unknown column and a null cell give an empty string rather than null.
     */
    public String getString(String name) {
        int idx = m_Table.getColumnIndex(name);
        DataRecord rec = m_Table.getRecord(m_Index);
        if (idx >= 0) {
            Object ret = rec.getData(idx);
            if (ret != null) {
                return ret.toString();
            }
        }
        return "";
    }
    
    /**
     * This method returns the current dataRecord.
     *
     * @return DataRecord
     */
    public DataRecord getDataRecord() {
        return m_Table.getRecord(m_Index);
    }
    
    public DataTable getDataTable() {
        return m_Table;
    }

    public GroupNode getGroup() {
        return m_Table.getGroups();
    }

    public int getRecordIndex() {
        return m_Index;
    }

    public int getRecordCount() {
        return m_Table.getRecordCount();
    }
    
    private DataTable m_Table;
    private int m_Index;
}

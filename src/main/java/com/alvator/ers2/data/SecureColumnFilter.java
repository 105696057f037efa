/*
 * Blanks one named column: setSchema resolves the name to a schema index, and accept sets that
 * slot of each record to null.
 */
package com.alvator.ers2.data;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.filter.Filter;

public class SecureColumnFilter implements Filter {
    private String m_Name = null;
    private int m_Index;

    public SecureColumnFilter(String name) {
        this.m_Name = name;
    }

    public String getName() {
        return m_Name;
    }

    public String getType() {
        return null;
    }

    public String getValue() {
        return null;
    }

    public void buildParameters(ArgumentMap argMap) {
    }

    public void setSchema(PushContext cxt, DataSchema ds) throws DataException {
        m_Index = ds.getColumnIndex(m_Name);
    }

    /**
     * Needs setSchema first, or m_Index stays 0 and the first column is cleared; a negative index
     * clears nothing.
     */
    public boolean accept(DataRecord rec) {
        if (m_Index >= 0) {
            rec.setData(m_Index, null);
        }
        return false;
    }
}

/*
 * Holds one aggregating function per value source for a single category key, together with the
 * records fed to it. Every update appends its record, so a record updated under n indexes appears
 * n times in getRecords, which returns a fresh array in update order.
 */
package com.alvator.chart2.data;

import com.alvator.data2.DataRecord;
import com.alvator.data2.function.Function;

import java.util.ArrayList;
import java.util.List;

class FunctionArrayHolder {

    private final Function[] m_Functions;

    public FunctionArrayHolder(Function[] fns) {
        m_Functions = fns;
    }

    public void update(int idx, DataRecord rec, Object value) {
        m_Functions[idx].update(value);
        m_Records.add(rec);
    }

    public Object getResult(int idx) {
        return m_Functions[idx].getResult();
    }

    public DataRecord[] getRecords() {
        DataRecord[] ret = new DataRecord[m_Records.size()];
        m_Records.toArray(ret);
        return ret;
    }

    private final List<DataRecord> m_Records = new ArrayList<DataRecord>();
}

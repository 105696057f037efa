/*
 * Wraps a single aggregating function with the list of records that updated it; each update
 * appends one record, and getRecords copies them in arrival order.
 */
package com.alvator.chart2.data;

import com.alvator.data2.DataRecord;
import com.alvator.data2.function.Function;

import java.util.ArrayList;
import java.util.List;

class FunctionHolder {

    private Function m_Function;

    public FunctionHolder(Function fn) {
        m_Function = fn;
    }

    public void update(DataRecord rec, Object value) {
        m_Function.update(value);
        m_Records.add(rec);
    }

    public Object getResult() {
        return m_Function.getResult();
    }

    public DataRecord[] getRecords() {
        DataRecord[] ret = new DataRecord[m_Records.size()];
        m_Records.toArray(ret);
        return ret;
    }

    private List<DataRecord> m_Records = new ArrayList<DataRecord>();
}

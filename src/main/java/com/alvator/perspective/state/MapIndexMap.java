/*
 * Turns a selection over map keys into a selection over table records. For each set bit in the
 * given selection, it takes the key at that position in the constructor's key list and compares it
 * with the named column of every record. Each record that matches has its index set in the result.
 */
package com.alvator.perspective.state;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.util.BitSetIterator;

import java.util.BitSet;
import java.util.List;

public class MapIndexMap
{
    public MapIndexMap(List<Object> mapKeys) {
        m_MapKeys = mapKeys;
    }

    /**
     * Returns an empty set when data is null or the column is not in the schema. Every record is
     * scanned once per selected key. Example: keys [A, B], sel {1} and column values [B, A, B]
     * give {0, 2}.
     */
    public BitSet map(DataTable data, String dataColumn, BitSet sel) {
        BitSet ret = new BitSet();
        if (data != null) {
            DataSchema schema = data.getSchema();
            int dscol = schema.getColumnIndex(dataColumn);
            if (dscol >= 0) {
                BitSetIterator it = new BitSetIterator(sel);
                while (it.hasNext()) {
                    int idx = it.next();
                    // Bits of sel index the key list given to the constructor, so each set bit
                    // must be below that list's size.
                    Object key = m_MapKeys.get(idx);

                    // mark every record whose column value matches the selected map key
                    int recordCount = data.getRecordCount();
                    for (int i = 0;i < recordCount;i ++) {
                        DataRecord rec = data.getRecord(i);
                        Object value = rec.getData(dscol);
                        // Matching uses the key's equals, so the key and the column value must be
                        // of the same type; for example, Integer 5 does not match Long 5.
                        if (key.equals(value)) {
                            ret.set(i);
                        }
                    }
                }
            }
        }
        return ret;
    }

    private final List<Object> m_MapKeys;
}

/*
 * Maps a selection of source indexes to the union of the BitSets stored for those indexes.
 */
package com.alvator.perspective.state;

import java.util.BitSet;

public class ArrayIndexMap implements IIndexMap {
    private BitSet[] m_Sets;

    public ArrayIndexMap(BitSet[] sets) {
        m_Sets = sets;
    }

    public BitSet map(BitSet sel) {
        BitSet ret = new BitSet();
        int set;

        // With sets[0]={1,2} and sets[2]={5}, a selection {0,2,7} gives {1,2,5}; index 7 is past
        // the array and ignored.
        for (int idx = 0; (set = sel.nextSetBit(idx)) >= 0; idx = set + 1) {
            if (set < m_Sets.length) {
                ret.or(m_Sets[set]);
            }
        }

        return ret;
    }
}

package com.alvator.util;

import java.util.BitSet;
import java.util.NoSuchElementException;

/**
 * Iterates over the indexes of the set bits of a BitSet in ascending order. The set is read
 * lazily, so changes made while iterating are seen for indexes not yet reached.
 */
public class BitSetIterator {

    private final BitSet m_BitSet;
    private int m_Next;

    public BitSetIterator(BitSet bs) {
        m_BitSet = bs;
        m_Next = bs == null ? -1 : bs.nextSetBit(0);
    }

    public boolean hasNext() {
        return m_Next >= 0;
    }

    /**
     * The next set index.
     *
     * @throws NoSuchElementException when there are no more set bits
     */
    public int next() {
        if (m_Next < 0) {
            throw new NoSuchElementException();
        }
        int ret = m_Next;
        m_Next = ret == Integer.MAX_VALUE ? -1 : m_BitSet.nextSetBit(ret + 1);
        return ret;
    }
}

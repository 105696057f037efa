package com.alvator.data2.olap;

import java.util.BitSet;

/**
 * The set of record positions (in the cube's table) that a tree node or cell covers.
 */
public class Index {

	public Index() {
		this(new BitSet());
	}

	public Index(BitSet bits) {
		m_Bits = bits;
	}

	/** Whether the record at the position is in the set. */
	public boolean get(int rec) {
		return rec >= 0 && m_Bits.get(rec);
	}

	public void set(int rec) {
		m_Bits.set(rec);
	}

	/** The records in both sets, as a new index. */
	public Index intersection(Index other) {
		BitSet b = (BitSet) m_Bits.clone();
		b.and(other.m_Bits);
		return new Index(b);
	}

	/** A copy of the positions. */
	public BitSet getBitSet() {
		return (BitSet) m_Bits.clone();
	}

	/** The positions in ascending order. */
	public int[] toArray() {
		return m_Bits.stream().toArray();
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Index) && ((Index) o).m_Bits.equals(m_Bits);
	}

	@Override
	public int hashCode() {
		return m_Bits.hashCode();
	}

	@Override
	public String toString() {
		return m_Bits.toString();
	}

	private final BitSet m_Bits;
}

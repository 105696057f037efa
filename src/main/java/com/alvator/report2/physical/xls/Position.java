/*
 * Collects boundary coordinates along one axis, snapping each down to a multiple of the snap value
 * and scaling it with CoordinateScaling into a sorted, duplicate-free set that starts with 0.
 * Every addRange must come before the first get, getIndex or getSpan, which copy the set into an
 * array once; later additions reach getSize but not the array.
 */
package com.alvator.report2.physical.xls;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

public class Position implements IRange
{
	public Position(int snap)
	{
		m_Snap = snap;
		m_IntSet = new TreeSet<>();
		m_IntSet.add(new Integer(0));
	}

	public void setMaxRange(int max)
	{
		m_MaxRange = max;
	}

	public void addRange(int start, int end)
	{
		// Snapping rounds toward zero: with snap 20, 1450 becomes 1440. A snap of 0 throws
		// ArithmeticException.
		start -= (start%m_Snap);
		end -= (end%m_Snap);
		m_IntSet.add(new Integer(CoordinateScaling.scale(start)));
		m_IntSet.add(new Integer(CoordinateScaling.scale(end)));
	}

	public int get(int index)
	{
		if (m_IntArray == null) {
			initArray();
		}

		// Indices past the last boundary yield the value given to setMaxRange.
		if (index >= m_IntArray.length) {
			return m_MaxRange;
		}

		return m_IntArray[index];
	}

	public int getSize()
	{
		return m_IntSet.size();
	}

	public int getIndex(int value)
	{
		if (m_IntArray == null) {
			initArray();
		}

		value -= (value%m_Snap);

		// Negative when the snapped, scaled value is not a stored boundary.
		return Arrays.binarySearch(m_IntArray, CoordinateScaling.scale(value));
	}

	public int getSpan(int start, int end)
	{
		if (m_IntArray == null) {
			initArray();
		}

		start -= (start%m_Snap);
		end -= (end%m_Snap);

		int startIndex = Arrays.binarySearch(
			m_IntArray, CoordinateScaling.scale(start));
		int endIndex =   Arrays.binarySearch(
			m_IntArray, CoordinateScaling.scale(end));
		// Number of boundary steps between the two positions, i.e. how many cells the range
		// covers.
		return endIndex - startIndex;
	}

	public void show()
	{
		Iterator it = m_IntSet.iterator();
		while (it.hasNext()) {
			System.out.println(((Integer)it.next()).toString());
		}
	}

	private void initArray()
	{
		m_IntArray = new int[m_IntSet.size()];
		Object[] temp = m_IntSet.toArray();

		for (int i = 0; i < m_IntSet.size(); i++) {
			m_IntArray[i] = ((Integer)temp[i]).intValue();
		}
	}

	private int m_MaxRange;
	private TreeSet<Integer> m_IntSet;
	private int[] m_IntArray;
	private int m_Snap;
}
// End of Position.java

/*
 * Holds one row's cell values, in the list given to the constructor, along with a height.
 */
package com.alvator.perspective.view.cube;

import java.util.List;

public class DataRow
{
	/**
	 * The list is stored as given, so later changes to it show through getData.
	 */
	public DataRow(List<Object> data)
	{
		m_Data = data;
	}

	public int getHeight()
	{
		return m_Height;
	}
	
	/**
	 * An index at or past the list's size returns null instead of throwing.
	 */
	public Object getData(int idx)
	{
		if (idx < m_Data.size())
		{
			return m_Data.get(idx);
		}
		return null;
	}

	private int m_Height;
	private final List<Object> m_Data;

}

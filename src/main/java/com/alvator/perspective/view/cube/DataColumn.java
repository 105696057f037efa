/*
 * Holds one column's width, an int that is only read and written.
 */
package com.alvator.perspective.view.cube;

public class DataColumn
{

	public int getWidth()
	{
		return m_Width;
	}

	public void setWidth(int width)
	{
		m_Width = width;
	}
	
	private int m_Width;

}

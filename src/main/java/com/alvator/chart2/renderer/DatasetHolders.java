/*
 * Holds one DatasetHolder per subplot, addressed by the same index as the subplots, while still
 * being usable where a single DatasetHolder is expected.
 */
package com.alvator.chart2.renderer;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.general.Dataset;

public class DatasetHolders extends DatasetHolder
{
	public DatasetHolders()
	{
	}

	public int getSize()
	{
		return m_DataList.size();
	}

	public DatasetHolder getDataholder(int index)
	{
		return m_DataList.get(index);
	}

	public void add(DatasetHolder dh)
	{
		m_DataList.add(dh);
	}

	public void remove(DatasetHolder dh)
	{
		m_DataList.remove(dh);
	}

	/**
	 * Replaces the first holder only when the list already has two or more; with zero or one it
	 * appends a new holder.
	 */
	public void setDataset(Dataset ds)
	{
		if (m_DataList.size() > 1)
			m_DataList.set(0, new DatasetHolder(ds));
		else
			m_DataList.add(new DatasetHolder(ds));
	}

	/**
	 * Returns the first holder's dataset only when there are at least two holders; otherwise null.
	 */
	public Dataset getDataset()
	{
		if (m_DataList.size() > 1)
			return m_DataList.get(0).getDataset();
		else
			return null;
	}

	private List<DatasetHolder> m_DataList = new ArrayList<DatasetHolder>();

}

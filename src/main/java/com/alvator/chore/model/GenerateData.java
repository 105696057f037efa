/*
 * A task that pairs a DataSource with the name of a data store. The data source starts as a new
 * instance, is passed the bean's loaded and dispose calls, and is deep-copied along with the task.
 * The store name is written as a "datastore" attribute.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class GenerateData extends Task implements IBean
{

	static public boolean isHidden(String methodName)
	{
		return false;
	}

	protected DataSource m_DataSource;
	{
		m_DataSource = new DataSource();
	}

	protected String m_DataStore;

	public String getTagName()
	{
		return "generate-data";
	}

	public void loaded()
	{
		super.loaded();
		if (m_DataSource != null)
		{
			m_DataSource.loaded();
		}
	}

	/**
	 * Disposes the data source and then drops it, so getDataSource returns null afterwards.
	 */
	public void dispose()
	{
		if (m_DataSource != null)
		{
			if (m_DataSource != null)
			{
				m_DataSource.dispose();
			}
			m_DataSource = null;
		}
	}

	public void copyAttrs(Element out)
	{
		if (m_DataStore != null)
		{
			out.setAttribute("datastore", m_DataStore);
		}
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException
	{
		// Only the store name is copied here; the data source is not.
		GenerateData copy = (GenerateData) super.shallowCopy();
		copy.m_DataStore = m_DataStore;
		return copy;
	}

	public String getTypeName()
	{
		return "GenerateData";
	}

	public DataSource getDataSource()
	{
		return m_DataSource;
	}

	public void setDataSource(DataSource dataSource)
	{
		m_DataSource = dataSource;
	}

	public String getDataStore()
	{
		return m_DataStore;
	}

	public void setDataStore(String dataStore)
	{
		m_DataStore = dataStore;
	}

	public GenerateData deepCopy()
	{
		GenerateData copy = new GenerateData();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(GenerateData copy)
	{
		super.copyInto(copy);
		copy.m_DataStore = m_DataStore;
		// If this task's data source is null, the copy keeps the new DataSource its own
		// initializer created.
		if (m_DataSource != null)
		{
			copy.m_DataSource = (m_DataSource.deepCopy());
		}
	}
}

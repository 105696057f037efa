/*
 * Parses a generate-data element into GenerateData. The datastore attribute comes from the start
 * tag, and a nested datasource element is handed to a new DataSourceSAX. When that element ends,
 * its result replaces the bean's data source.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class GenerateDataSAX extends TaskSAX
{

	protected GenerateData m_GenerateData;
	private String m_Tag;

	public GenerateDataSAX()
	{
		this("generate-data");
	}

	public GenerateDataSAX(String tag)
	{
		m_Tag = tag;
		setGenerateData(new GenerateData());
	}

	public String getTag()
	{
		return m_Tag;
	}

	protected void setGenerateData(GenerateData obj)
	{
		m_GenerateData = obj;
		setTask(obj);
	}

	public Object getObject()
	{
		return m_GenerateData;
	}

	protected void doStart(String localName, Attributes atts)
	{
		if (!m_AttributesInitialized && localName.equals(m_Tag))
		{
			initAttributes(atts);
		}
		else if (localName.equals("datasource"))
		{
			// Each datasource element gets a fresh parser, so if several appear, the last one is
			// the one kept.
			m_Delegate = new DataSourceSAX("datasource");
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	protected void initAttributes(Attributes atts)
	{
		m_GenerateData.setDataStore(atts.getValue("datastore"));
		super.initAttributes(atts);
	}

	protected void doEnd(String localName)
	{
		if (localName.equals("datasource"))
		{
			m_GenerateData
					.setDataSource((DataSource) (m_Delegate.getObject()));
		}
		else
		{
			super.doEnd(localName);
		}
	}
}

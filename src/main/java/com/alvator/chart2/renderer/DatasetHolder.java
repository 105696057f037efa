/*
 * Carries one JFreeChart dataset together with what a renderer needs around it: title and legend
 * text, schema, key index, a map from keys back to source records, and an insertion-ordered
 * key-to-group map. All fields are plain settable state with no validation.
 */
package com.alvator.chart2.renderer;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jfree.data.general.Dataset;

public class DatasetHolder
{

	public DatasetHolder()
	{
	}

	public DatasetHolder(Dataset ds)
	{
		setDataset(ds);
	}

	public void setDataset(Dataset ds)
	{
		m_Dataset = ds;
	}

	public Dataset getDataset()
	{
		return m_Dataset;
	}

	public void setTitle(String title)
	{
		m_Title = title;
	}

	public String getTitle()
	{
		return m_Title;
	}

	public void setLegend(String legend)
	{
		m_Legend = legend;
	}

	public String getLegend()
	{
		return m_Legend;
	}

	public void setReverseMapping(Map map)
	{
		m_ReverseMapping = map;
	}

	/**
	 * With no map an empty array comes back; with a map but an unknown key, the map lookup gives
	 * null.
	 */
	public DataRecord[] getReverseMapping(Object key)
	{
		if (m_ReverseMapping != null)
			return (DataRecord[]) m_ReverseMapping.get(key);
		return new DataRecord[0];
	}

	public void setSchema(DataSchema schema)
	{
		m_Schema = schema;
	}

	public DataSchema getSchema()
	{
		return m_Schema;
	}

	public void setKeyIndex(int idx)
	{
		m_KeyIndex = idx;
	}

	public int getKeyIndex()
	{
		return m_KeyIndex;
	}
	
	/**
	 * The map is created lazily; a repeated key replaces its value but keeps its first insertion
	 * position.
	 */
	public void mapKeyToGroup(Object key,Object value)
	{
		if(m_GroupValues == null)
			m_GroupValues = new LinkedHashMap<Object,Object>();
		m_GroupValues.put(key, value);
	}

    /**
     * Null until the first mapKeyToGroup call; afterwards callers get a read-only view.
     */
    public Map<Object, Object> getGroupValues()
    {
        if (m_GroupValues == null)
            return null;
        return Collections.unmodifiableMap(m_GroupValues);
    }

	/**
	 * -1 marks that no key index has been set.
	 */
	private int m_KeyIndex = -1;
	private LinkedHashMap<Object,Object> m_GroupValues;
	private Dataset m_Dataset;
	private String m_Title;
	private String m_Legend;
	private Map m_ReverseMapping;
	private DataSchema m_Schema;

}

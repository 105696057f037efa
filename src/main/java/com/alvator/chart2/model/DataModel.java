/*
 * Holds a named data model: a name, a display name, and a map of DataModelParam beans keyed by
 * each param's name. loaded and dispose pass through to every param. The class copies its name
 * attributes to a JDOM element and supports shallow and deep copies. Because the map is keyed by
 * name, adding a second param with the same name replaces the first. The HashMap gives no fixed
 * iteration order.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataModel implements IBean
{
	private static Logger m_Log = Logger.getLogger(DataModel.class);

	protected static void logError(String msg)
	{
		m_Log.error(msg);
	}

	protected static void logError(String msg, Throwable t)
	{
		m_Log.error(msg, t);
	}

	protected static void logInfo(String msg)
	{
		m_Log.info(msg);
	}

	/**
	 * Determines whether the named method is hidden.
	 * @param property the property name.
	 * @return true if the method is to be hidden, otherwise false.
	 */
	public static boolean isHidden(String property)
	{
		return false;
	}

	public DataModel()
	{
	}

	public String getTagName()
	{
		return "data-model";
	}

	// Explicitly implements the IBean interface
	/**
	 * Callback method invoked after
	 * the bean has been loaded.
	 */
	public void loaded()
	{
		// After dispose the map is null, so this and the other map methods throw
		// NullPointerException if called on a disposed model.
		m_IsLoaded = true;
		for (IBean bean : m_DataModelParam.values())
		{
			bean.loaded();
		}
	}

	/**
	 * The bean uninitializer.
	 * Called before the bean is discarded.
	 * Frees up expensive resources.
	 */
	public void dispose()
	{
		if (m_DataModelParam != null)
		{
			for (IBean bean : m_DataModelParam.values())
			{
				bean.dispose();
			}
		}
		m_DataModelParam = null;
	}


	public void copyAttrs(Element out)
	{
		// Null properties are left out rather than written as empty attributes.
		if (m_Name != null)
			out.setAttribute("name", m_Name);
		if (m_DisplayName != null)
			out.setAttribute("display-name", m_DisplayName);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// newInstance keeps the runtime subclass but needs a public no-arg constructor. The copy
		// gets no params, only the fresh empty map from the field initialiser.
		DataModel copy = (DataModel) this.getClass().newInstance();
		copy.m_Name = m_Name;
		copy.m_DisplayName = m_DisplayName;
		return copy;
	}

// Start custom
	public void addDataModelParam(DataModelParam dataModelParam)
	{
		String name = dataModelParam.getName();
		// A null name is a valid HashMap key. Adding {name "a"} twice keeps only the later object.
		m_DataModelParam.put(name, dataModelParam);
	}

	public void removeDataModelParam(DataModelParam dataModelParam)
	{
		String name = dataModelParam.getName();
		// Removal goes by name, so it removes whichever param currently holds that name, even a
		// different object.
		m_DataModelParam.remove(name);
	}

	public DataModelParam getDataModelParam(String name)
	{
		return m_DataModelParam.get(name);
	}

	public Iterator<DataModelParam> getDataModelParamIterator()
	{
		// The order is HashMap order, not the order the params were added or parsed.
		return m_DataModelParam.values().iterator();
	}

	public int getDataModelParamCount()
	{
		return m_DataModelParam.size();
	}

	public Map<String, DataModelParam> getDataModelParamMap()
	{
		// The live map is returned, so changes made through it change this model.
		return m_DataModelParam;
	}

	public void setDataModelParamMap(Map<String, DataModelParam> map)
	{
		m_DataModelParam = map;
	}

/// End custom

	public String getName()
	{
		return m_Name;
	}

	public void setName(String name)
	{
		m_Name = name;
	}

	public String getDisplayName()
	{
		return m_DisplayName;
	}

	public void setDisplayName(String displayName)
	{
		m_DisplayName = displayName;
	}

protected Map<String, DataModelParam>	m_DataModelParam = new HashMap<String, DataModelParam>();
	protected String	m_Name;
	protected String	m_DisplayName;
	protected boolean	m_IsLoaded;

	public DataModel deepCopy()
	{
		// The copy is always a plain DataModel, even when called on a subclass.
		DataModel copy = new DataModel();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(DataModel copy)
	{
		copy.m_Name = m_Name;
		copy.m_DisplayName = m_DisplayName;
		// A fresh map keeps the copy from sharing entries. Each param is deep-copied and keyed
		// again by its name.
		copy.m_DataModelParam = new HashMap<String, DataModelParam>();
		for (Map.Entry<String, DataModelParam> e : m_DataModelParam.entrySet())
		{
			copy.addDataModelParam(e.getValue().deepCopy());
		}
	}

}

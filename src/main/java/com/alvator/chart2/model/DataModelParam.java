package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * A name/value pair of strings. Either may be null, and a null is omitted when written.
 */
public class DataModelParam implements IBean
{
	private static Logger m_Log = Logger.getLogger(DataModelParam.class);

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

	public DataModelParam()
	{
	}

	public String getTagName()
	{
		return "data-model-param";
	}

	// Explicitly implements the IBean interface
	/**
	 * Callback method invoked after
	 * the bean has been loaded.
	 */
	public void loaded()
	{
		m_IsLoaded = true;
	}

	/**
	 * The bean uninitializer.
	 * Called before the bean is discarded.
	 * Frees up expensive resources.
	 */
	public void dispose()
	{
	}


	public void copyAttrs(Element out)
	{
		if (m_Name != null)
			out.setAttribute("name", m_Name);
		if (m_Value != null)
			out.setAttribute("value", m_Value);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// Keeps the runtime subclass through newInstance; deepCopy below always builds a plain
		// DataModelParam.
		DataModelParam copy = (DataModelParam) this.getClass().newInstance();
		copy.m_Name = m_Name;
		copy.m_Value = m_Value;
		return copy;
	}


	public String getName()
	{
		return m_Name;
	}

	public void setName(String name)
	{
		m_Name = name;
	}

	public String getValue()
	{
		return m_Value;
	}

	public void setValue(String value)
	{
		m_Value = value;
	}

protected String	m_Name;
	protected String	m_Value;
	protected boolean	m_IsLoaded;

	public DataModelParam deepCopy()
	{
		DataModelParam copy = new DataModelParam();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(DataModelParam copy)
	{
		copy.m_Name = m_Name;
		// Strings are immutable, so sharing them between copies is enough.
		copy.m_Value = m_Value;
	}

}

/*
 * Holds one file-matching rule as three strings: the property to test, the comparison ("when") and
 * the value to compare against. The public constants name the allowed tests and comparisons. The
 * bean can write itself to a JDOM element, make a shallow or deep copy, and record that loading
 * has finished.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class FileCriteria implements IBean
{

	private static Logger m_Log = Logger.getLogger(FileCriteria.class);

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
	 * Returns false for every method name.
	 */
	static public boolean isHidden(String methodName)
	{
		return false;
	}

	public final static String TEST_NAME = "Name";
	public final static String TEST_EXTENSION = "Extension";
	public final static String TEST_PATH = "Path";
	public final static String TEST_LAST_MODIFIED = "LastModified";

	protected String m_Test;

	public final static String WHEN_EQUALS = "Equals";
	public final static String WHEN_NOT_EQUALS = "Not Equals";
	public final static String WHEN_STARTS_WITH = "StartsWith";
	public final static String WHEN_ENDS_WITH = "EndsWith";
	public final static String WHEN_MATCHES = "Matches";
	public final static String WHEN_NOT_MATCHES = "Not Matches";
	public final static String WHEN_BEFORE = "Before";
	public final static String WHEN_AFTER = "After";
	/**
	 * Starts as an empty string rather than null, so copyAttrs writes a "when" attribute even if
	 * setWhen was never called.
	 */
	protected String m_When = "";

	protected String m_Value;

	protected boolean m_IsLoaded;

	public String getTagName()
	{
		return "file-criteria";
	}

	public void loaded()
	{
		m_IsLoaded = true;
	}

	public void dispose()
	{
	}

	/**
	 * Writes only the non-null fields, as the attributes "type", "when" and "value".
	 */
	public void copyAttrs(Element out)
	{
		if (m_Test != null)
		{
			out.setAttribute("type", m_Test);
		}

		if (m_When != null)
		{
			out.setAttribute("when", m_When);
		}

		if (m_Value != null)
		{
			out.setAttribute("value", m_Value);
		}
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException
	{
		// Reflection keeps the runtime class, so a subclass gets a copy of its own type; this
		// needs an accessible no-argument constructor. The loaded flag is not copied.
		FileCriteria copy = (FileCriteria) getClass().newInstance();
		copy.m_Test = m_Test;
		copy.m_When = m_When;
		copy.m_Value = m_Value;
		return copy;
	}

	/**
	 * Each call builds a new array, so a caller may change the array it gets back.
	 */
	public static String[] getAllTests()
	{
		return new String[] { TEST_NAME, TEST_EXTENSION, TEST_PATH,
				TEST_LAST_MODIFIED };
	}

	public static String[] getAllWhens()
	{
		return new String[] { WHEN_EQUALS, WHEN_NOT_EQUALS, WHEN_STARTS_WITH,
				WHEN_ENDS_WITH, WHEN_MATCHES, WHEN_NOT_MATCHES };
	}

	public String getTest()
	{
		return m_Test;
	}

	public void setTest(String test)
	{
		m_Test = test;
	}

	public String getWhen()
	{
		return m_When;
	}

	public void setWhen(String when)
	{
		m_When = when;
	}

	public String getValue()
	{
		return m_Value;
	}

	public void setValue(String value)
	{
		m_Value = value;
	}

	/**
	 * Builds a new FileCriteria and fills it through copyInto. The three strings are immutable, so
	 * sharing them between the two objects is enough.
	 */
	public FileCriteria deepCopy()
	{
		FileCriteria copy = new FileCriteria();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(FileCriteria copy)
	{
		copy.m_Test = m_Test;
		copy.m_When = m_When;
		copy.m_Value = m_Value;
	}
}

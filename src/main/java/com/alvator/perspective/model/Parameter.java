/*
 * Holds a keyed text parameter with an optional enabled flag and sorts by key. The SAX reader
 * feeds the element text in pieces through addText. The object can be copied into JDOM attributes
 * or into new instances.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Parameter
 * 
 */
public class Parameter implements IBean, Comparable
{
	//
	private static Logger m_Log = Logger.getLogger(Parameter.class);

	// error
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

	public static boolean isHidden(String methodName)
	{
		return false;
	}

	// initialization
	protected boolean m_IsLoaded;

	// construction
	public Parameter()
	{
		m_Key = "";
	}

	// static
	public String getTagName()
	{
		return "param";
	}

	// IBean
	public void loaded()
	{
		m_IsLoaded = true;

	}

	public void dispose()
	{}

	// attrs
	public void copyAttrs(Element out)
	{
		if (m_Key != null)
			out.setAttribute("key", m_Key);
		// Enabled is written as Yes or No, and left out entirely while it is null.
		if (m_Enabled != null)
			out.setAttribute("enabled", m_Enabled.booleanValue() ? "Yes" : "No");
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException
	{
		// Carries the key and the enabled flag but not the text, unlike deepCopy, so the copy's
		// text keeps its empty default.
		Parameter copy = (Parameter)getClass().newInstance();

		copy.m_Key = m_Key;
		copy.m_Enabled = m_Enabled;

		return copy;
	}

	public Parameter(String key, String value)
	{
		m_Key = key;
		m_Text = value;
	}

	public String getValue()
	{
		return m_Text;
	}

	public void setValue(String value)
	{
		m_Text = value;
	}

	public int compareTo(Object o)
	{
		// Orders parameters by key using String ordering; for any other object this one is
		// reported as greater, returning 1.
		if (o instanceof Parameter)
			return m_Key.compareTo(((Parameter)o).m_Key);
		return 1;
	}

	// bean properties
	protected String m_Key;

	public String getKey()
	{
		return m_Key;
	}

	public void setKey(String key)
	{
		m_Key = key;
		// Whitespace around a key is removed, so " width " is stored as "width".
		if (m_Key != null)
			m_Key = m_Key.trim();
	}

	protected Boolean m_Enabled;

	public Boolean isEnabled()
	{
		return m_Enabled;
	}

	public void setEnabled(Boolean enabled)
	{
		m_Enabled = enabled;

	}

	// parser-maintained
	public void addText(String txt)
	{
		// Appends rather than replaces, because SAX may deliver one element's text in several
		// characters calls.
		if (m_Text == null)
			m_Text = txt;
		else
			m_Text += txt;
	}

	public void setText(String txt)
	{
		m_Text = txt;
	}

	public String getText()
	{
		return m_Text;
	}

	// IBean
	protected String m_Text = "";

	public Parameter deepCopy()
	{
		Parameter copy = new Parameter();

		copyInto(copy);

		return copy;
	}

	protected void copyInto(Parameter copy)
	{
		copy.m_Key = m_Key;
		copy.m_Enabled = m_Enabled;
		copy.m_Text = m_Text;
	}
}

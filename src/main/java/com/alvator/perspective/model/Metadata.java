/*
 * Holds a metadata record: an integer version that defaults to 0 and an optional location. It can
 * copy itself into JDOM attributes or into new instances. The static log helpers and isHidden,
 * which answers false for every name, belong to the class rather than to any instance.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Metadata
 * 
 */
public class Metadata implements IBean
{
	//
	private static Logger m_Log = Logger.getLogger(Metadata.class);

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

	// constructors
	public Metadata()
	{}

	// static
	public String getTagName()
	{
		return "metadata";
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
		// Version is always written; location only when it is set.
		out.setAttribute("version", Integer.toString(m_Version));
		if (m_Location != null)
			out.setAttribute("location", m_Location);
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException
	{
		// Reflection makes the copy the same runtime class as this object, which needs an
		// accessible no-argument constructor; failures surface as the declared exceptions.
		Metadata copy = (Metadata)getClass().newInstance();

		copy.m_Version = m_Version;
		copy.m_Location = m_Location;

		return copy;
	}

	// bean properties
	protected int m_Version;

	public int getVersion()
	{
		return m_Version;
	}

	public void setVersion(int version)
	{
		m_Version = version;

	}

	protected String m_Location;

	public String getLocation()
	{
		return m_Location;
	}

	public void setLocation(String location)
	{
		m_Location = location;

	}

	// IBean
	public Metadata deepCopy()
	{
		// Unlike shallowCopy, this always builds a plain Metadata, and copyInto carries the fields
		// over.
		Metadata copy = new Metadata();

		copyInto(copy);

		return copy;
	}

	protected void copyInto(Metadata copy)
	{
		copy.m_Version = m_Version;
		copy.m_Location = m_Location;
	}
}

/*
 * Refers to a trigger by its name, a single string written as the trigger attribute. With no
 * children, deepCopy and shallowCopy copy the same field, but only shallowCopy keeps the runtime
 * subclass.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class TriggerRef implements IBean
{
	// ---------------- Static Methods ----------------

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

	// ---------------- Methods ----------------

	public String getTagName()
	{
		return "trigger-ref";
	}

	public void loaded()
	{
		m_IsLoaded = true;
	}

	/**
	 * Nothing to release, because the only state is a string.
	 */
	public void dispose()
	{
	}

	public void copyAttrs(Element out)
	{
		// A null name writes no attribute, so a reference without a name is read back as null.
		if (m_Trigger != null)
			out.setAttribute("trigger", m_Trigger);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// Reflective creation requires an accessible no-argument constructor on the runtime class.
		TriggerRef copy = (TriggerRef) getClass().newInstance();
		copy.m_Trigger = m_Trigger;
		return copy;
	}

	// ---------------- Fields ----------------

	private static Logger m_Log = Logger.getLogger(TriggerRef.class);
	protected boolean m_IsLoaded;
	// ---------------- Methods ----------------

	public String getTrigger()
	{
		return m_Trigger;
	}

	public void setTrigger(String trigger)
	{
		m_Trigger = trigger;
	}

	public TriggerRef deepCopy()
	{
		TriggerRef copy = new TriggerRef();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(TriggerRef copy)
	{
		copy.m_Trigger = m_Trigger;
	}

	// ---------------- Fields ----------------
	protected String m_Trigger;
}

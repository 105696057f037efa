package com.alvator.report2.raw.model;

import com.alvator.arch.ISecurity;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Holds a report's security settings. Flags are stored as booleans and appear in XML as "Yes" or
 * "No".
 */
public class Security implements IBean, ISecurity
{
	private static Logger m_Log = Logger.getLogger(Security.class);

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
	 * Set only by loaded(). Neither shallowCopy nor copyInto copies it, so every copy starts with
	 * it false.
	 */
	protected boolean m_IsLoaded;
	protected boolean m_Encrypted;
	protected String m_Password;
	protected boolean m_ReadOnly;
	protected boolean m_HideInternals;
	protected String m_Name;

	public Security()
	{
	}

	/**
	 * Determines if a specific method name is hidden.
	 * No method is hidden here.
	 *
	 * @param methodName the unadorned and case-sensitive method name
	 * without parameters, i.e. "toString"
	 * @return true = the method name is hidden
         */
	public static boolean isHidden(String methodName)
	{
		return false;
	}

	/**
	 * Gets the name of this tag we handle.
	 *
	 * @return The tag name
	 */
	public String getTagName()
	{
		return "security";
	}

	/**
	 * Called when the object is fully loaded; marks it as loaded.
         */
	public void loaded()
	{
		m_IsLoaded = true;
	}

	/**
	 * Releases resources held by the bean; there are none here.
         */
	public void dispose()
	{
	}

	/**
	 * The three flags are always written. Password and name are written only when non-null.
	 */
	public void copyAttrs(Element out)
	{
		out.setAttribute("encrypted", m_Encrypted ? "Yes" : "No");
		if(m_Password != null)
			out.setAttribute("password", m_Password);
		out.setAttribute("read-only", m_ReadOnly ? "Yes" : "No");
		out.setAttribute("hide-internals", m_HideInternals ? "Yes" : "No");
		if(m_Name != null)
			out.setAttribute("name", m_Name);
	}

	 /**
     * Makes a new instance of the same class and copies the attribute
     * fields into it.
     *
     * @return the copy
     * @exception InstantiationException can't instantiate
     * @exception IllegalAccessException access violation
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		// The copy is made through getClass(), so a subclass copy keeps its runtime class. This
		// needs an accessible no-arg constructor, or the declared exceptions are thrown.
		Security copy = (Security)getClass().newInstance();
		copy.m_Encrypted = m_Encrypted;
		copy.m_Password = m_Password;
		copy.m_ReadOnly = m_ReadOnly;
		copy.m_HideInternals = m_HideInternals;
		copy.m_Name = m_Name;
		return copy;
	}

	public boolean isEncrypted()
	{
		return m_Encrypted;
	}

	public void setEncrypted(boolean encrypted)
	{
		m_Encrypted = encrypted;
	}

	public String getPassword()
	{
		return m_Password;
	}

	public void setPassword(String password)
	{
		m_Password = password;
	}

	public boolean isReadOnly()
	{
		return m_ReadOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		m_ReadOnly = readOnly;
	}

	public boolean isHideInternals()
	{
		return m_HideInternals;
	}

	public void setHideInternals(boolean hideInternals)
	{
		m_HideInternals = hideInternals;
	}

	public String getName()
	{
		return m_Name;
	}

	public void setName(String name)
	{
		m_Name = name;
	}

	public Security deepCopy()
	{
		// Unlike shallowCopy, this always creates a plain Security, even when called on a
		// subclass.
		Security copy = new Security();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(Security copy)
	{
		copy.m_Encrypted = m_Encrypted;
		copy.m_Password = m_Password;
		copy.m_ReadOnly = m_ReadOnly;
		copy.m_HideInternals = m_HideInternals;
		copy.m_Name = m_Name;
	}

}

/*
 * Read-only file system of type "Interactive" whose name is a plain, settable display name. It
 * reports no configuration, ignores configuration writes, and throws UnsupportedOperationException
 * from both memento methods.
 */
package com.alvator.eri.repository;

import com.alvator.repository.AbstractFileSystem;
import com.alvator.v2.repository.Repository;

@SuppressWarnings("deprecation")
public class InteractiveFileSystem extends AbstractFileSystem
	{
	public static final String TYPE = "Interactive";
	
	public InteractiveFileSystem(Repository r)
		{
		m_Repository = r;
		}
	
	public String getName()
		{
		// Null until setName is called.
		return m_DisplayName;
		}
	
	public void setName(String name)
		{
		m_DisplayName = name;
		}
	
	public String getConfiguration()
		{
		return null;
		}
	
	public void setConfiguration(String name)
		{
		}

	public String getMemento()
		{
		throw new UnsupportedOperationException("getMemento");
		}
	
	public void setMemento(String s)
		{
		throw new UnsupportedOperationException("setMemento");
		}
	
	public String getType()
		{
		return TYPE;
		}
	
	public boolean isReadOnly()
		{
		return true;
		}
	
	//
	// Instance variables.
	//
	
	private String m_DisplayName;
	}

/*
 * A bean that holds an ordered list of content objects of any type, with list-style add, remove
 * and lookup helpers. Loading and disposal are passed on to each entry, a shallow copy gives a new
 * empty holder of the same class, and deep copy throws.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Holder implements IBean
{

	private static Logger m_Log = Logger.getLogger(Holder.class);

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

	static public boolean isHidden(String methodName)
	{
		return false;
	}

	protected boolean m_IsLoaded;

	public String getTagName()
	{
		return "holder";
	}

	/**
	 * Casts each entry to IBean, so every entry must be a bean or this throws ClassCastException.
	 * The flag is set before the entries are loaded.
	 */
	public void loaded()
	{
		m_IsLoaded = true;
		Iterator it = m_Content.iterator();
		while (it.hasNext())
		{
			((IBean) it.next()).loaded();
		}
	}

	public void dispose()
	{
		if (m_Content != null)
		{
			Iterator it = m_Content.iterator();
			while (it.hasNext())
			{
				((IBean) it.next()).dispose();
			}
		}
		// After dispose the list is null, and every content helper then throws
		// NullPointerException.
		m_Content = null;
	}

	public void copyAttrs(Element out)
	{
	}

	public Object shallowCopy() throws InstantiationException,
			IllegalAccessException
	{
		// The new instance gets its own empty list from the initializer; no content is copied.
		Holder copy = (Holder) getClass().newInstance();
		return copy;
	}

	public void addContent(Object content)
	{
		m_Content.add(content);
	}

	public void addContent(int idx, Object content)
	{
		m_Content.add(idx, content);
	}

	public void addAllContents(Collection<Object> collection)
	{
		m_Content.addAll(collection);
	}

	public int indexOfContent(Object content)
	{
		return m_Content.indexOf(content);
	}

	public void removeContent(Object content)
	{
		m_Content.remove(content);
	}

	public void removeAllContents(Collection collection)
	{
		m_Content.removeAll(collection);
	}

	public void removeAllContents()
	{
		m_Content.clear();
	}

	public Object getContent(int idx)
	{
		return m_Content.get(idx);
	}

	public int getContentCount()
	{
		return m_Content.size();
	}

	public Iterator<Object> getContentIterator()
	{
		return m_Content.iterator();
	}

	public List<Object> getContentList()
	{
		return m_Content;
	}

	public void setContentList(List<Object> newList)
	{
		m_Content = newList;
	}

	/**
	 * Declared after the methods but set by the instance initializer as each holder is built, so
	 * it exists before any method runs.
	 */
	protected List<Object> m_Content;
	{
		m_Content = new ArrayList<Object>();
	}

	public Holder deepCopy()
	{
		Holder copy = new Holder();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(Holder copy)
	{
		// Always throws, so deepCopy never returns a copy.
		throw new UnsupportedOperationException("Can't deepCopy an Object (yet)");
	}
}

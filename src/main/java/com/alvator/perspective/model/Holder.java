/*
 * Keeps an ordered, mixed list of content objects and passes load and dispose notifications on to
 * each of them as IBean. The list is exposed directly, so callers that take it through
 * getContentList or replace it through setContentList share state with the holder. After dispose
 * the list reference is null.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Holder implements IBean
{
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

    private static Logger m_Log = Logger.getLogger(Holder.class);

	public static boolean isHidden(String methodName)
	{
		return false;
	}

    public Holder()
    {
    super();
    }

    // IBean implementation.

    public String getTagName()
    {
        return "holder";
    }

    /**
     * Every item is cast to IBean, so an item that does not implement it makes this throw
     * ClassCastException.
     */
    public void loaded()
    {
    m_IsLoaded = true;
    Iterator it = m_Content.iterator();
    while (it.hasNext())
        ((IBean) it.next()).loaded();
    }

    public void dispose()
    {
    // The null check lets dispose run again after a previous dispose has already cleared the list.
    if (m_Content != null)
    {
        Iterator it = m_Content.iterator();

        while (it.hasNext())
        ((IBean) it.next()).dispose();
    }
    m_Content = null;
    }

    public void copyAttrs(Element out)
    {
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        Holder copy = (Holder) getClass().newInstance();

        return copy;
    }

    /**
     * Adds an item to property "content".
     *
     * @param content value to be added to property.
     */
    public void addContent(Object content)
    {
        m_Content.add(content);
    }

    /**
     * Follows List.add: idx may range from 0 to the current count, and later items shift up by
     * one.
     */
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

    /**
     * Returns the stored list itself, so changes made through it show up in the holder.
     */
    public List<Object> getContentList()
    {
        return m_Content;
    }

    public void setContentList(List<Object> list)
    {
        m_Content = list;
    }

    protected boolean m_IsLoaded;

    protected List<Object> m_Content = new ArrayList<Object>();

	/**
	 * Calls copyInto, which throws UnsupportedOperationException, so this never returns a copy.
	 */
	public Holder deepCopy()
	{
		Holder copy;

        copy = new Holder();
        copyInto(copy);
        return copy;
	}

    protected void copyInto
    (
        Holder copy
    )
    {
        throw new UnsupportedOperationException("Can't deepCopy an Object (yet)");
    }

}

/*
 * A bean with tag "holder" that keeps an ordered list of arbitrary content objects, so a parse can
 * hand back a whole list as one object. Most methods pass straight through to the java.util.List
 * in m_Content. loaded and dispose forward to each entry by casting it to IBean, so while these
 * run every entry must be an IBean. dispose sets the list to null, so no list method may be called
 * afterwards unless setContentList supplies a new list.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/** The <code>&lt;holder&gt;</code> tag holds a list of elements. Holders
 * provide a mechanism to "fake out" the sax parser to return a list of objects.
 * 
 */
 
public class Holder implements IBean {
	
private static Logger m_Log = Logger.getLogger(Holder.class);

protected static void logError(String msg) { m_Log.error(msg); }

protected static void logError(String msg, Throwable t) { m_Log.error(msg, t); }

protected static void logInfo(String msg) { m_Log.info(msg); }

public static boolean isHidden(String methodName) {
	boolean res = false;
	
	return(res);
}

	/**
   * Returns the tag name.
   *
   */
public String getTagName() { return "holder"; }

	protected boolean m_IsLoaded;

	public void loaded() {
		m_IsLoaded = true;
		Iterator i = m_Content.iterator();
		while (i.hasNext()) {
			((IBean)i.next()).loaded();
		}
	}

	
	public void dispose() {
		if (m_Content != null) {
			Iterator i = m_Content.iterator();
			while (i.hasNext()) {
				((IBean)i.next()).dispose();
			}
		}
		
		m_Content = null;
	}

	
	public void copyAttrs(Element out) {
	}

	/**
	 * getClass().newInstance() makes an object of the runtime subclass through its public
	 * no-argument constructor; the new holder starts with its own empty list and no content.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		Holder o = (Holder)getClass().newInstance();
		
    return(o);
	}

	public void addContent(Object content) {
	 m_Content.add(content);
	}
	
	/**
	 * idx must lie between 0 and the current count, inclusive, or List.add throws.
	 */
	public void addContent(int idx, Object content) {
	 m_Content.add(idx, content);
	}
	
	public void addAllContents(Collection<Object> collection) {
	 m_Content.addAll(collection);
	}
	
	/**
	 * Matches by equals and returns -1 when the object is absent.
	 */
	public int indexOfContent(Object content) {
	  return m_Content.indexOf(content); 
	}
	
	/**
	 * Removes only the first entry equal to content.
	 */
	public void removeContent(Object content) {
	 m_Content.remove(content);
	}
	
	public void removeAllContents(Collection collection) {
	 m_Content.removeAll(collection);
	}

	public void removeAllContents() {
	 m_Content.clear();
	}
	
	public Object getContent(int idx) {
	  return m_Content.get(idx); 
	}
	
	public int getContentCount() {
	  return m_Content.size(); 
	}
	
	public Iterator<Object> getContentIterator() {
	  return m_Content.iterator();
	}
	
 /**
  * Returns the live list, not a copy, so changes made through it change this holder.
  */
 public List<Object> getContentList() {
	 return m_Content;
 }
 
	/**
	 * Keeps the given list itself; later changes to that list show up in the holder.
	 */
	public void setContentList(List<Object> list) {
	  m_Content = list;
  }
	
protected List<Object> m_Content = new ArrayList<Object>();

public Holder() {
	super();
}

	
	public Holder deepCopy() {
		Holder copy = new Holder();
		
		copyInto(copy);
		
		return(copy);
	}
	
	protected void copyInto(Holder copy) {
		  /*-- you need to implement these kids yourself --*/
		  throw new UnsupportedOperationException("Can't deepCopy an Object (yet)");
		}
}

/*
 * Holds an ordered list of CubeLevel items for one cube column, with no attributes of its own.
 * loaded and dispose are passed on to every level in the list, and deepCopy gives the copy its own
 * list of deep-copied levels.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Cube column. A column contains a list of levels.
 *
 */
public class 
       CubeColumn
       implements IBean
{
	private static Logger m_Log = Logger.getLogger(CubeColumn.class);
	protected static void logError(String s) { m_Log.error(s); }
	protected static void logError(String s, Throwable t) { m_Log.error(s, t); }
	protected static void logInfo(String s) { m_Log.info(s); }

	/** Indicate if method is hidden. */
	public static boolean isHidden(String name) {
		// No name is reported as hidden.
		return false;
	}

	public String getTagName() {
		return "column";
	}
	public void loaded() {
		m_IsLoaded = true;
		for(Iterator it = m_Item.iterator(); it.hasNext(); ) {
			((IBean)it.next()).loaded();
		}
	}
	/**
	 * Disposes each level and then drops the list, so the item methods and loaded must not be used
	 * on a disposed column.
	 */
	public void dispose() {
		if(m_Item != null) {
			for(Iterator it = m_Item.iterator(); it.hasNext();) {
				((IBean) it.next()).dispose();
			}
		}
		m_Item = null;
	}
	public void copyAttrs(Element out) {
	}
	/**
	 * Creates a new instance of the runtime class through its no-argument constructor; the copy
	 * starts with an empty item list and the loaded flag false.
	 */
	public Object shallowCopy()
	throws InstantiationException, IllegalAccessException {
		CubeColumn copy = (CubeColumn) this.getClass().newInstance();
		return copy;
	}
	public void addItem(CubeLevel item) {
		m_Item.add(item);
	}
	public void addItem(int idx, CubeLevel item) {
		m_Item.add(idx, item);
	}
	public void addAllItems(Collection<CubeLevel> col) {
		m_Item.addAll(col);
	}
	public int indexOfItem(CubeLevel item) {
		return m_Item.indexOf(item);
	}
	public void removeItem(CubeLevel item) {
		m_Item.remove(item);
	}
	public void removeAllItems(Collection col) {
		m_Item.removeAll(col);
	}
	public void removeAllItems() {
		m_Item.clear();
	}
	public CubeLevel getItem(int idx) {
		return m_Item.get(idx);
	}
	public int getItemCount() {
		return m_Item.size();
	}
	public Iterator<CubeLevel> getItemIterator() {
		return m_Item.iterator();
	}
	/**
	 * Returns the live list, so changes made through it change this column.
	 */
	public List<CubeLevel> getItemList() {
		return m_Item;
	}
	public void setItemList(List<CubeLevel> list) {
		m_Item = list;
	}

  protected boolean m_IsLoaded;
	protected List<CubeLevel> m_Item = new ArrayList<CubeLevel>();

  /**
   * Always produces a plain CubeColumn, even when called on a subclass, and leaves the loaded flag
   * false.
   */
  public CubeColumn deepCopy() {
    CubeColumn copy = new CubeColumn();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(CubeColumn copy) {
    copy.m_Item = new ArrayList<CubeLevel>();
    for (CubeLevel e : m_Item) {
      copy.addItem(e.deepCopy());
    }
  }
}

/*
 * Holds a named, ordered list of CubeLevel objects for one cube hierarchy. The name is its only
 * attribute. copyAttrs writes the name to a JDOM element, shallowCopy copies it without the
 * levels, and deepCopy copies it together with deep copies of every level. loaded and dispose are
 * passed on to each level.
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
 * Cube hierarchy. A named hierarchy contains a list of levels.
 *
 */
public class 
       CubeHierarchy
       implements IBean
{
	private static Logger m_Log = Logger.getLogger(CubeHierarchy.class);
	protected static void logError(String s) { m_Log.error(s); }
	protected static void logError(String s, Throwable t) { m_Log.error(s, t); }
	protected static void logInfo(String s) { m_Log.info(s); }

	/** Indicate if method is hidden. */
	public static boolean isHidden(String name) {
		// No name is reported as hidden.
		return false;
	}

	public String getTagName() {
		return "hierarchy";
	}
	public void loaded() {
		m_IsLoaded = true;
		for(Iterator it = m_Level.iterator(); it.hasNext(); ) {
			((IBean)it.next()).loaded();
		}
	}
	/**
	 * Disposes every level and then drops the list, so the level methods and loaded must not be
	 * used afterwards.
	 */
	public void dispose() {
		if(m_Level != null) {
			for(Iterator it = m_Level.iterator(); it.hasNext();) {
				((IBean) it.next()).dispose();
			}
		}
		m_Level = null;
	}
	/**
	 * Only the name is written, and only when non-null; levels are not added as child elements.
	 */
	public void copyAttrs(Element out) {
		if(m_Name != null) {
			out.setAttribute("name", m_Name);
		}
	}
	/**
	 * An instance of the runtime class with the same name but an empty level list.
	 */
	public Object shallowCopy()
	throws InstantiationException, IllegalAccessException {
		CubeHierarchy copy = (CubeHierarchy) this.getClass().newInstance();
		copy.m_Name = m_Name;
		return copy;
	}
	public void addLevel(CubeLevel level) {
		m_Level.add(level);
	}
	public void addLevel(int idx, CubeLevel level) {
		m_Level.add(idx, level);
	}
	public void addAllLevels(Collection<CubeLevel> col) {
		m_Level.addAll(col);
	}
	public int indexOfLevel(CubeLevel level) {
		return m_Level.indexOf(level);
	}
	public void removeLevel(CubeLevel level) {
		m_Level.remove(level);
	}
	public void removeAllLevels(Collection col) {
		m_Level.removeAll(col);
	}
	public void removeAllLevels() {
		m_Level.clear();
	}
	public CubeLevel getLevel(int idx) {
		return m_Level.get(idx);
	}
	public int getLevelCount() {
		return m_Level.size();
	}
	public Iterator<CubeLevel> getLevelIterator() {
		return m_Level.iterator();
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<CubeLevel> getLevelList() {
		return m_Level;
	}
	public void setLevelList(List<CubeLevel> list) {
		m_Level = list;
	}
	public String getName() {
		return m_Name;
	}
	public void setName(String name) {
		m_Name = name;
	}

  protected boolean m_IsLoaded;
	protected List<CubeLevel> m_Level = new ArrayList<CubeLevel>();
	protected String m_Name;

  /**
   * Always a plain CubeHierarchy; the copy shares the same name String and gets each level
   * deep-copied into a new list.
   */
  public CubeHierarchy deepCopy() {
    CubeHierarchy copy = new CubeHierarchy();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(CubeHierarchy copy) {
    copy.m_Name = m_Name;
    copy.m_Level = new ArrayList<CubeLevel>();
    for (CubeLevel e : m_Level) {
      copy.addLevel(e.deepCopy());
    }
  }
}

/*
 * Holds a named hierarchy as an ordered, mutable list of CubeLevel beans and applies the IBean
 * lifecycle to it: loaded and dispose both cascade to every level. The copy methods differ in how
 * much they duplicate: shallowCopy keeps only the name, while deepCopy also copies each level
 * through CubeLevel.deepCopy.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CubeHierarchy implements IBean {
    private static Logger m_Log;

    static {
        m_Log = Logger.getLogger(CubeHierarchy.class);
    }

    protected static  void logError(String s) {
        m_Log.error(s);
    }

    protected static  void logError(String s, Throwable t) {
        m_Log.error(s, t);
    }

    protected static  void logInfo(String s) {
        m_Log.info(s);
    }

    public static  boolean isHidden(String name) {
        return false;
    }

    protected boolean m_IsLoaded;

    public String getTagName() {
        return "cube-hierarchy";
    }

    /**
     * Marks this bean loaded, then each level. Calling it after dispose throws
     * NullPointerException because the list is null by then.
     */
    public void loaded() {
        m_IsLoaded = true;
        for (Iterator i = m_Level.iterator(); i.hasNext();) {
            ((IBean)i.next()).loaded();
        }
    }

    /**
     * Disposes every level and drops the list; later level methods throw until setLevelList
     * supplies a new list.
     */
    public void dispose() {
        if (m_Level != null) {
            for (Iterator i = m_Level.iterator(); i.hasNext();) {
                ((IBean)i.next()).dispose();
            }
        }
        m_Level = null;
    }

    /**
     * Only the name is written to the JDOM element; levels are not added here.
     */
    public void copyAttrs(Element e) {
        if (m_Name != null) {
            e.setAttribute("name", m_Name);
        }
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // newInstance keeps the runtime class. For this class the no-arg constructor gives the
        // copy an empty level list, so levels are neither shared nor copied.
        CubeHierarchy copy = (CubeHierarchy)getClass().newInstance();
        copy.m_Name = m_Name;
        return copy;
    }


    public void addLevel(CubeLevel v) {
        m_Level.add(v);
    }

    public void addLevel(int idx, CubeLevel v) {
        m_Level.add(idx, v);
    }

    public void addAllLevels(Collection<CubeLevel> v) {
        m_Level.addAll(v);
    }

    /**
     * CubeLevel does not override equals, so lookups and removals match level objects by identity.
     */
    public int indexOfLevel(CubeLevel v) {
        return m_Level.indexOf(v);
    }

    public void removeLevel(CubeLevel v) {
        m_Level.remove(v);
    }

    public void removeAllLevels(Collection v) {
        m_Level.removeAll(v);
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
     * Returns the live list, so changes made through it affect this hierarchy directly.
     */
    public List<CubeLevel> getLevelList() {
        return m_Level;
    }

    public void setLevelList(List<CubeLevel> v) {
        m_Level = v;
    }

    public String getName() {
        return m_Name;
    }

    public void setName(String v) {
        m_Name = v;
    }

    protected List<CubeLevel> m_Level;
    protected String m_Name;

    public  CubeHierarchy() {
        m_Level = new ArrayList<CubeLevel>();
    }

    public CubeHierarchy deepCopy() {
        // Always builds a plain CubeHierarchy, even when called on a subclass.
        CubeHierarchy copy = new CubeHierarchy();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(CubeHierarchy copy) {
        copy.m_Name = m_Name;
        copy.m_Level = new ArrayList<CubeLevel>();
        for (CubeLevel v : m_Level) {
            copy.addLevel(v.deepCopy());
        }
    }
}

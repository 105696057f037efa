/*
 * A plain bean for one hierarchy level: a name plus sort, grouping, derived-field and total
 * settings. copyAttrs, shallowCopy and copyInto each transfer all seven fields. loaded only
 * records the loaded state, and dispose has nothing to release.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class CubeLevel implements IBean {
    private static Logger m_Log;

    static {
        m_Log = Logger.getLogger(CubeLevel.class);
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
        return "cube-level";
    }

    public void loaded() {
        m_IsLoaded = true;
    }

    public void dispose() {
    }

    /**
     * Null strings are skipped, but hide-totals is always written as "Yes" or "No" because it is a
     * primitive boolean.
     */
    public void copyAttrs(Element e) {
        if (m_Name != null) {
            e.setAttribute("name", m_Name);
        }
        if (m_Sort != null) {
            e.setAttribute("sort", m_Sort);
        }
        if (m_GroupOn != null) {
            e.setAttribute("group-on", m_GroupOn);
        }
        if (m_GroupData != null) {
            e.setAttribute("group-data", m_GroupData);
        }
        if (m_DerivedField != null) {
            e.setAttribute("derived-field", m_DerivedField);
        }
        e.setAttribute("hide-totals", m_HideTotals ? "Yes" : "No");
        if (m_TotalTitle != null) {
            e.setAttribute("total-title", m_TotalTitle);
        }
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // newInstance runs the no-arg constructor. Its sort and group-on defaults are then
        // overwritten, even by null.
        CubeLevel copy = (CubeLevel)getClass().newInstance();
        copy.m_Name = m_Name;
        copy.m_Sort = m_Sort;
        copy.m_GroupOn = m_GroupOn;
        copy.m_GroupData = m_GroupData;
        copy.m_DerivedField = m_DerivedField;
        copy.m_HideTotals = m_HideTotals;
        copy.m_TotalTitle = m_TotalTitle;
        return copy;
    }


    /**
     * Returns the name, which stays null for a bean built with the no-arg constructor until
     * setName is called.
     */
    public String toString() {
        return m_Name;
    }

    public String getName() {
        return m_Name;
    }

    public void setName(String v) {
        m_Name = v;
    }

    public String getSort() {
        return m_Sort;
    }

    public void setSort(String v) {
        m_Sort = v;
    }

    public String getGroupOn() {
        return m_GroupOn;
    }

    public void setGroupOn(String v) {
        m_GroupOn = v;
    }

    public String getGroupData() {
        return m_GroupData;
    }

    public void setGroupData(String v) {
        m_GroupData = v;
    }

    public String getDerivedField() {
        return m_DerivedField;
    }

    public void setDerivedField(String v) {
        m_DerivedField = v;
    }

    public boolean isHideTotals() {
        return m_HideTotals;
    }

    public void setHideTotals(boolean v) {
        m_HideTotals = v;
    }

    public String getTotalTitle() {
        return m_TotalTitle;
    }

    public void setTotalTitle(String v) {
        m_TotalTitle = v;
    }

    protected String m_Name;
    protected String m_Sort;
    protected String m_GroupOn;
    protected String m_GroupData;
    protected String m_DerivedField;
    protected boolean m_HideTotals;
    protected String m_TotalTitle;

    /**
     * These defaults apply only to this constructor; m_HideTotals starts false.
     */
    public  CubeLevel() {
        m_Sort = "Ascending";
        m_GroupOn = "Each Value";
    }

    /**
     * Sets only the name, so sort and group-on stay null here, unlike with the no-arg constructor.
     */
    public CubeLevel(String v) {
        m_Name = v;
    }

    /**
     * Every field is copied from this bean, so the constructor defaults never survive; a null sort
     * stays null in the copy.
     */
    public CubeLevel deepCopy() {
        CubeLevel copy = new CubeLevel();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(CubeLevel copy) {
        copy.m_Name = m_Name;
        copy.m_Sort = m_Sort;
        copy.m_GroupOn = m_GroupOn;
        copy.m_GroupData = m_GroupData;
        copy.m_DerivedField = m_DerivedField;
        copy.m_HideTotals = m_HideTotals;
        copy.m_TotalTitle = m_TotalTitle;
    }
}

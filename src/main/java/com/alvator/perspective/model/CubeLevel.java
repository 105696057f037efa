package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Represents a level.
 *
 */
public class CubeLevel implements IBean {

    /**
     * Static Logger for the class.  For logging of errors and information that will
     * help diagnose problems.  Log4J should be used to capture runtime information for debugging.
     */
    private static Logger m_Log = Logger.getLogger(CubeLevel.class);

    /**
     * Has this <code>CubeLevel</code> been loaded?
     */
    protected boolean m_IsLoaded;

    /**
     * Log an error message.
     *
     * @param msg The error message.
     */
    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    /**
     * Log an error message.
     *
     * @param msg The error message.
     * @param t Any Throwable accompanying the message.
     */
    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    /**
     * Log an informational message.  This should not be used for internal debugging and should
     * only be used for production level log messages.
     *
     * @param msg The message.
     */
    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    /**
     * Should this method be hidden?
     *
     * @return true to hide.
     */
    public static boolean isHidden(String methodName) {
        // Returns false for every method name.
        return false;
    }


    /**
     * Construct a new <code>CubeLevel</code>.
     */
    public CubeLevel() {
        // These defaults are set only by this constructor. A reader that finds no sort or group-on
        // attribute still overwrites them with null.
        m_Sort = "Ascending";
        m_GroupOn = "Each Value";
    }

    /**
     * Get the XML tag.
     *
     * @return A string containing the XML tag ("level").
     */
    public String getTagName() {
        return "level";
    }

    /**
     * Called once the object and all its contained objects have been read from disk or
     * constructed in memory and linked together.  This method is called bottom up type so
     * that child objects are called and then parent objects are called.
     */
    public void loaded() {
        // A level has no children, so only the flag is set.
        m_IsLoaded = true;
    }

    /**
     * Called once the object is no longer needed.  This allows the object the ability to
     * break any circular links.  This method <b>should</b> be called before the object's
     * parent frees all its links to the object.  The object can then, if the parent did not
     * free its links, break those links.
     */
    public void dispose() {
    }


    /**
     * Copy the non-internal attributes to the specified JDOM element.
     *
     * @param out The JDOM element to set the attributes on.
     */
    public void copyAttrs(Element out) {
        // A null string field is left out of the element. hide-totals below is always written, as
        // "Yes" or "No".
        if (m_Name != null)
            out.setAttribute("name", m_Name);
        if (m_Sort != null)
            out.setAttribute("sort", m_Sort);
        if (m_GroupOn != null)
            out.setAttribute("group-on", m_GroupOn);
        if (m_GroupData != null)
            out.setAttribute("group-data", m_GroupData);
        if (m_DerivedField != null)
            out.setAttribute("derived-field", m_DerivedField);
        out.setAttribute("hide-totals", m_HideTotals ? "Yes" : "No");
        if (m_TotalTitle != null)
            out.setAttribute("total-title", m_TotalTitle);
    }

    /**
     * Create a shallow copy of the <code>CubeLevel</code>.
     *
     * @return A shallow copy of the <code>CubeLevel</code> (does not copy children).
     * @exception InstantiationException if the class cannot be instantiated.
     * @exception IllegalAccessException if there are security problems instantiating the class.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException  {
        // newInstance uses the runtime class, so a subclass needs an accessible no-argument
        // constructor. Only the fields declared here are copied. m_IsLoaded is not copied, so the
        // copy starts as not loaded.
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
     * Construct a new <code>CubeLevel</code>.
     *
     * @param name The name of the level.
     */
    public CubeLevel(String name) {
        // This constructor does not chain to the no-argument one. Sort and group-on therefore stay
        // null instead of "Ascending" and "Each Value", and they are left out when written.
        m_Name = name;
    }

    /**
     * Converts the level to a string containing its name.
     *
     * @return A string containing the name of the level.
     */
    public String toString() {
        // Returns null when no name has been set.
        return m_Name;
    }

    /**
     * m_Name attribute getter method.
     *
     * @return m_Name
     */
    public String getName() {
        return m_Name;
    }

    /**
     * m_Name attribute setter method.
     *
     * @param name The new value for the attribute
     */
    public void setName(String name) {
        m_Name = name;
    }

    /**
     * m_Sort attribute getter method.
     *
     * @return m_Sort
     */
    public String getSort() {
        return m_Sort;
    }

    /**
     * m_Sort attribute setter method.
     *
     * @param sort The new value for the attribute
     */
    public void setSort(String sort) {
        m_Sort = sort;
    }

    /**
     * m_GroupOn attribute getter method.
     *
     * @return m_GroupOn
     */
    public String getGroupOn() {
        return m_GroupOn;
    }

    /**
     * m_GroupOn attribute setter method.
     *
     * @param groupOn The new value for the attribute
     */
    public void setGroupOn(String groupOn) {
        m_GroupOn = groupOn;
    }

    /**
     * m_GroupData attribute getter method.
     *
     * @return m_GroupData
     */
    public String getGroupData() {
        return m_GroupData;
    }

    /**
     * m_GroupData attribute setter method.
     *
     * @param groupData The new value for the attribute
     */
    public void setGroupData(String groupData) {
        m_GroupData = groupData;
    }

    /**
     * m_DerivedField attribute getter method.
     *
     * @return m_DerivedField
     */
    public String getDerivedField() {
        return m_DerivedField;
    }

    /**
     * m_DerivedField attribute setter method.
     *
     * @param derivedField The new value for the attribute
     */
    public void setDerivedField(String derivedField) {
        m_DerivedField = derivedField;
    }

    /**
     * m_HideTotals attribute getter method.
     *
     * @return m_HideTotals
     */
    public boolean isHideTotals() {
        return m_HideTotals;
    }

    /**
     * m_HideTotals attribute setter method.
     *
     * @param hideTotals The new value for the attribute
     */
    public void setHideTotals(boolean hideTotals) {
        m_HideTotals = hideTotals;
    }

    /**
     * m_TotalTitle attribute getter method.
     *
     * @return m_TotalTitle
     */
    public String getTotalTitle() {
        return m_TotalTitle;
    }

    /**
     * m_TotalTitle attribute setter method.
     *
     * @param totalTitle The new value for the attribute
     */
    public void setTotalTitle(String totalTitle) {
        m_TotalTitle = totalTitle;
    }

    /**
     * The name of the level.
     */
    protected String m_Name;

    /**
     * The sort attribute.
     */
    protected String m_Sort;

    /**
     * The group-on attribute.
     */
    protected String m_GroupOn;

    /**
     * The group-data attribute.
     */
    protected String m_GroupData;

    /**
     * The derived-field attribute.
     */
    protected String m_DerivedField;

    /**
     * The hide-totals attribute.
     */
    protected boolean m_HideTotals;

    /**
     * The total-title attribute.
     */
    protected String m_TotalTitle;


    /**
     * Deep copies the <code>CubeLevel</code>.
     *
     * @return A deep copy of <code>this</code>.
     */
    public CubeLevel deepCopy() {
        // This always builds a plain CubeLevel, whatever the runtime class of this object. All
        // fields are Strings or a boolean, so this copy holds the same values a shallow copy
        // would.
        CubeLevel copy = new CubeLevel();
        copyInto(copy);
        return copy;
    }

    /**
     * Copies <code>this</code> <code>CubeLevel</code> into the specified
     * <code>CubeLevel</code>.  Subclasses should override this method
     * if they add other member variables.  As an example:<br>
     * <pre>
     * protected void copyInto(CubeLevel copy) {
     *     super.copyInto(copy);
     *     copy.m_Foo = m_Foo;
     * }
     * </pre>
     *
     * @param copy The <code>CubeLevel</code> to copy the member variables into.
     */
    protected void copyInto(CubeLevel copy) {
        // All seven fields are copied, including nulls. They overwrite the defaults the target got
        // from its constructor. m_IsLoaded is not copied.
        copy.m_Name = m_Name;
        copy.m_Sort = m_Sort;
        copy.m_GroupOn = m_GroupOn;
        copy.m_GroupData = m_GroupData;
        copy.m_DerivedField = m_DerivedField;
        copy.m_HideTotals = m_HideTotals;
        copy.m_TotalTitle = m_TotalTitle;
    }
}

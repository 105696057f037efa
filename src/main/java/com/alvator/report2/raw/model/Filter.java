/*
 * Holds one filter element's data: three optional attributes plus free text that a SAX reader
 * appends piece by piece. copyAttrs writes the attributes to a JDOM element, while shallowCopy and
 * deepCopy clone the bean. A null attribute counts as unset throughout and is skipped on output.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * <p>Filter</p>
 *
 */
public class Filter implements IBean {

    private static Logger m_Log = Logger.getLogger(Filter.class);
    protected boolean m_IsLoaded;

    protected static void logError(String msg) { m_Log.error(msg); }
    protected static void logError(String msg, Throwable t) { m_Log.error(msg, t); }
    protected static void logInfo(String msg) { m_Log.info(msg); }

    public static boolean isHidden(String name) {
        return false;
    }

    public String getTagName() {
        return "filter";
    }

    public void loaded() {
        m_IsLoaded = true;
    }

    public void dispose() {
    }

    /**
     * The text is not written here. Booleans become "Yes" or "No".
     */
    public void copyAttrs(Element out) {
        if (m_Field != null)
            out.setAttribute("field", m_Field);
        if (m_When != null)
            out.setAttribute("when", m_When);
        if (m_Enabled != null)
            out.setAttribute("enabled", m_Enabled.booleanValue() ? "Yes" : "No");
    }

    /**
     * Creates an instance of the runtime class by reflection, so a subclass needs an accessible
     * no-argument constructor. The text is not copied, and the copy keeps its initial empty
     * string.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        Filter copy = (Filter) getClass().newInstance();
        copy.m_Field = m_Field;
        copy.m_When = m_When;
        copy.m_Enabled = m_Enabled;
        return copy;
    }

    public String getValue() {
        return m_Text;
    }

    public void setValue(String text) {
        m_Text = text;
    }

    public String getField() {
        return m_Field;
    }

    public void setField(String field) {
        m_Field = field;
    }

    public String getWhen() {
        return m_When;
    }

    public void setWhen(String when) {
        m_When = when;
    }

    public Boolean isEnabled() {
        return m_Enabled;
    }

    public void setEnabled(Boolean enabled) {
        m_Enabled = enabled;
    }

    /**
     * Text starts as an empty string, so calls simply concatenate. The null branch only matters
     * after setText or setValue has stored null.
     */
    public void addText(String txt) {
        if (m_Text == null)
            m_Text = txt;
        else
            m_Text += txt;
    }

    public void setText(String txt) {
        m_Text = txt;
    }

    public String getText() {
        return m_Text;
    }


    /* Attributes */

    protected String m_Field;
    protected String m_When;
    protected Boolean m_Enabled;
    protected String m_Text = "";


    /* Copiers */
    public Filter deepCopy() {
        // Always returns a plain Filter, whatever the runtime class, with all four fields
        // including the text.
        Filter copy = new Filter();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(Filter copy) {
        copy.m_Field = m_Field;
        copy.m_When = m_When;
        copy.m_Enabled = m_Enabled;
        copy.m_Text = m_Text;
    }
}

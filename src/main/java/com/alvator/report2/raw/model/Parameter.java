/*
 * Holds one keyed parameter: a key attribute, an optional enabled flag, and a text value taken
 * from element content. Parameters order themselves by key through compareTo. They are written to
 * JDOM by copyAttrs and copied by shallowCopy and deepCopy. The key and flag are attributes, while
 * the text is content, and the copy and output methods treat the two differently.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Parameter implements IBean, Comparable
{
    // Logger
    private static Logger m_Log = Logger.getLogger(Parameter.class);
    protected static void logError(String msg) { m_Log.error(msg); }
    protected static void logError(String msg, Throwable t) { m_Log.error(msg, t); }
    protected static void logInfo(String msg) { m_Log.info(msg); }
    public static boolean isHidden(String p) { return false; }
    protected boolean m_IsLoaded;

    public Parameter() 
    {
        m_Key = "";
    }

    public String getTagName() { return "param"; }

    public void loaded() 
    { 
        m_IsLoaded = true; 
    }

	public void dispose() 
    {
    }

    /**
     * Writes only the key and the flag, as "Yes" or "No". The text value is not written here, and
     * a null flag is left out.
     */
    public void copyAttrs(Element out) {
        if (m_Key != null) {
            out.setAttribute("key", m_Key);
        }
        if (m_Enabled != null) {
            out.setAttribute("enabled", m_Enabled.booleanValue() ? "Yes" : "No");
        }
    }

    /**
     * Copies the key and the flag but not the text, so the copy's text is the field default "".
     * deepCopy copies all three.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        Parameter copy = (Parameter)getClass().newInstance();
        copy.m_Key = m_Key;
        copy.m_Enabled = m_Enabled;
        return copy;
    }
 
    //
    // composite
    //
    
    public Parameter(String key, String value)
    {
        // Unlike setKey, this constructor stores the key untrimmed.
        this.m_Key = key;
        this.m_Text = value;
    }
    
    public String getValue()
    {
        return m_Text;
    }
    
    public void setValue(String value)
    {
    		m_Text=value;
    }
    
    /**
     * Compares keys lexicographically and case-sensitively. Any non-Parameter counts as smaller,
     * so this returns 1. A null key on either side throws NullPointerException.
     */
    public int compareTo(Object o)
    {
        if (o instanceof Parameter) {
            return m_Key.compareTo(((Parameter)o).m_Key);
        }
        return 1;
    }

    public String toString()
    {
        return m_Key + "=" + m_Text;
    }
    
    //
    // access methods
    //
    
    public String getKey()
    {
        return m_Key;
    }

    public void setKey(String key)
    {
        m_Key = key;
        if (m_Key != null) {
        	m_Key = m_Key.trim();
        }
    }

    public Boolean isEnabled()
    {
        return m_Enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        m_Enabled = enabled;
    }
    
    /**
     * Appends SAX character chunks in order, so "ab" followed by "c" gives "abc". The text starts
     * as "", so the null branch only runs after setText(null) or setValue(null).
     */
    public void addText(String txt)
    {
        if (m_Text == null) {
            m_Text = txt;
        }
        else {
            m_Text += txt;
        }
    }

    public void setText(String txt)
    {
        m_Text = txt;
    }

    public String getText()
    {
        return m_Text;
    }
    
    //
    // attributes
    //
    
    protected String m_Key;
    protected Boolean m_Enabled;

    //
    // child objects
    //
    
    protected String m_Text = "";

	/**
	 * Copies the key, the flag and the text into a plain Parameter. A subclass instance comes back
	 * as the base type.
	 */
	public Parameter deepCopy() {
		Parameter copy = new Parameter();
		copyInto(copy);
		return copy;
	}

	protected void copyInto(Parameter copy) {
        copy.m_Key = m_Key;
        copy.m_Enabled = m_Enabled;
        copy.m_Text = m_Text;
	}
    
}

/*
 * Holds the raw text of an html-head element as a single string and implements IBean for the SAX
 * reader and writer. Text can be appended piecewise as it arrives, replaced outright, or
 * deep-copied into a new instance.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class HTMLHead implements IBean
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

    private static Logger m_Log = Logger.getLogger(HTMLHead.class);

	public static boolean isHidden(String methodName)
	{
		return false;
	}

    public HTMLHead()
    {
    super();
    }

    // IBean implementation.

    public String getTagName()
    {
        return "html-head";
    }

    public void loaded()
    {
    m_IsLoaded = true;
    }

    public void dispose()
    {
    }

    public void copyAttrs(Element out)
    {
    }

    /**
     * Creates a new object of the runtime class through its no-argument constructor; no fields are
     * copied here.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        HTMLHead copy = (HTMLHead) getClass().newInstance();

        return copy;
    }

    public HTMLHead(String code)
    {
    m_Text = code;
    }

    public String toString()
    {
    return m_Text;
    }

    /**
     * Appends to property "text".
     *
     * @param txt value to be appended to property.
     */
    public void addText(String txt)
    {
    // A null text is replaced rather than concatenated, so appending "ab" after setText(null)
    // yields "ab", not "nullab".
    if (m_Text == null)
        m_Text = txt;
    else
        m_Text += txt;
    }

    public void setText(String txt)
    {
    m_Text = txt;
    }

    /**
     * Accessor method for property "text".
     *
     * @return value of stored property.
     */
	public String getText()
	{
        return m_Text;
	}

    protected boolean m_IsLoaded;

    protected String m_Text = "";

	/**
	 * Copies the text through copyInto, which a subclass can override to copy its own fields as
	 * well.
	 */
	public HTMLHead deepCopy()
	{
		HTMLHead copy;

        copy = new HTMLHead();
        copyInto(copy);
        return copy;
	}

    protected void copyInto
    (
        HTMLHead copy
    )
    {
        copy.m_Text = m_Text;
    }

}

/*
 * Holds a script's text and the element name it was read from, with Log4j helpers for error and
 * info messages. Text builds up through addText, starting from an empty string unless setText or
 * the String constructor supplied null. shallowCopy builds an instance of the runtime class and
 * copies the text, tag name and loaded flag. deepCopy creates a plain Script and copies only the
 * text.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public
class Script
	implements IBean
{
    private static Logger m_Log = Logger.getLogger(Script.class);

    protected static void logError (String msg)
    {
        m_Log.error(msg);
    }

    protected static void logError (String msg,
                                    Throwable t)
    {
        m_Log.error(msg, t);
    }

    protected static void logInfo (String msg)
    {
        m_Log.info(msg);
    }

    public static boolean isHidden (String methodName)
    {
        return false;
    }

    public Script ()
    {
    }

    public String getTagName ()
    {
        return m_TagName;
    }

    public void setTagName (String tagName)
    {
        m_TagName = tagName;
    }

    public void loaded ()
    {
        m_IsLoaded = true;
    }


    public void dispose ()
    {
    }

    public void copyAttrs (Element out)
    {
    }

    public Object shallowCopy () 
	throws InstantiationException, IllegalAccessException
    {
        // Needs an accessible no-argument constructor on the runtime class; otherwise newInstance
        // throws one of the declared exceptions.
        final Script copy = (Script)this.getClass().newInstance();
        copy.m_Text = m_Text;
        copy.m_TagName = m_TagName;
        copy.m_IsLoaded = m_IsLoaded;
        return copy;
    }

    public Script (String code)
    {
        m_Text = code;
    }

    public String toString ()
    {
        return m_Text;
    }

    public void addText (String txt)
    {
        // A null text is replaced rather than concatenated, because string concatenation would put
        // the text null in front.
        if (m_Text == null)
        {
            m_Text = txt;
            return;
        }
        m_Text += txt;
    }

    public void setText (String txt)
    {
        m_Text = txt;
    }

    public String getText ()
    {
        return m_Text;
    }

    private String m_TagName;

    protected boolean m_IsLoaded;

    protected String m_Text = "";

    public Script deepCopy ()
    {
        final Script copy = new Script();
        copyInto(copy);
        return copy;
    }

    protected void copyInto (Script copy)
    {
        copy.m_Text = m_Text;
    }
}

/*
 * Holds a script's language and text together with a cached compiled form, and is filled in by a
 * SAX handler that may deliver the text in pieces. Every change to the text through addText or
 * setText drops the cached compiled script, so the cache cannot outlive the text it was built
 * from. Copies share the language, text and compiled-script references with the source.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.js.CompiledScript;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Script implements IBean
{
    private static Logger m_Log = Logger.getLogger(Script.class);
    private String m_TagName;        //optional tag name
    /**
     * Set only by loaded(); no method here clears it.
     */
    protected boolean m_IsLoaded;    //whether loaded() has been called

    protected static void logError (String msg)
    {
        m_Log.error(msg);
    }

    protected static void logError (String msg, Throwable thr)
    {
        m_Log.error(msg, thr);
    }

    protected static void logInfo (String msg)
    {
        m_Log.info(msg);
    }

    /** Return true if the method name should be hidden from scripts */
    public static boolean isHidden (String methodName)
    {
        return false;
    }

    public Script()
    {
    }

    public String getTagName()
    {
        return m_TagName;
    }

    public void setTagName(String tagName)
    {
        this.m_TagName = tagName;
    }

    public void loaded()
    {
        m_IsLoaded = true;
    }

    public void dispose()
    {
    }

    /**
     * Adds the language attribute to the JDOM element only when a language is set; the text is not
     * written here.
     */
    public void copyAttrs(Element out)
    {
        if (m_Language != null)
        {
            out.setAttribute("language", m_Language);
        }
    }

    /** Shallow copy */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        // newInstance keeps the runtime class, so a subclass needs an accessible no-arg
        // constructor; the copy's tag name and loaded flag stay at their defaults.
        Script copy = (Script) this.getClass().newInstance();
        copy.m_Language = m_Language;
        copy.m_CompiledScript = m_CompiledScript;
        copy.m_Text = m_Text;
        return copy;
    }

    public Script(String language, String aText)
    {
        this.setLanguage(language);
        this.setText(aText);
    }

    /**
     * Whitespace-only text counts as empty, so a script whose text is only spaces and newlines is
     * treated like a null one.
     */
    public static boolean isEmpty(Script it)
    {
        return (it == null) || (it.getText().trim().length() == 0);
    }

    public static boolean notEmpty(Script it)
    {
        return (it != null) && (it.getText().trim().length() > 0);
    }

    public String getLanguage()
    {
        return m_Language;
    }

    public void setLanguage(String language)
    {
        this.m_Language = language;
        if (m_Language != null)
        {
            // Trimming makes " js " and "js" equal; a null language stays null.
            m_Language = m_Language.trim();
        }
    }

    public CompiledScript getCompiledScript()
    {
        return m_CompiledScript;
    }

    public void setCompiledScript(CompiledScript compiledScript)
    {
        this.m_CompiledScript = compiledScript;
    }

    public void addText(String aText)
    {
        // The XML SAX parser may give callbacks to
        // characters() with partial input, which
        // means we sometimes have to append to existing text.
        if (m_Text == null)
        {
            m_Text = aText;
        }
        else
        {
            m_Text += aText;
        }

        m_CompiledScript = null;
    }

    public void setText(String aText)
    {
        m_Text = aText;
        m_CompiledScript = null;
    }

    public String getText()
    {
        return m_Text;
    }

    protected String m_Language;        // script language
    /**
     * Transient, so it is not kept across Java serialization.
     */
    protected transient CompiledScript m_CompiledScript;
    protected String m_Text = "";     // script text

    public Script deepCopy()
    {
        // Always builds a plain Script, whatever the runtime class of this object.
        Script retval = new Script();
        copyInto(retval);
        return retval;
    }

    protected void copyInto(Script copy)
    {
        copy.m_Language = m_Language;
        copy.m_CompiledScript = m_CompiledScript;
        copy.m_Text = m_Text;
    }
}

package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Logging settings of a job: the repository file the job log is appended to (none means the
 * shared server job log only) and the log4j level name of the job logger.
 */
public class Log implements IBean
{
    public static final String DEFAULT_LEVEL = "info";

    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public String getTagName()
    {
        return "log";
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
        if (m_File != null)
        {
            out.setAttribute("file", m_File);
        }
        out.setAttribute("level", getLevel());
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        Log copy = (Log) getClass().newInstance();
        copy.m_File = m_File;
        copy.m_Level = m_Level;
        return copy;
    }

    /**
     * Returns the repository path of the log file, or null for none.
     */
    public String getFile()
    {
        return m_File;
    }

    public void setFile(String file)
    {
        m_File = file;
    }

    /**
     * Returns the level name, never null: an unset level reads as {@link #DEFAULT_LEVEL}.
     */
    public String getLevel()
    {
        return (m_Level == null) ? DEFAULT_LEVEL : m_Level;
    }

    public void setLevel(String level)
    {
        m_Level = level;
    }

    public Log deepCopy()
    {
        Log copy = new Log();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(Log copy)
    {
        copy.m_File = m_File;
        copy.m_Level = m_Level;
    }

    protected boolean m_IsLoaded;
    protected String m_File;
    protected String m_Level = DEFAULT_LEVEL;
}

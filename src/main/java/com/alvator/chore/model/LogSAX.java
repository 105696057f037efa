package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * Reads a log element's file and level attributes.
 */
public class LogSAX extends BasicSAXDelegate
{
    public LogSAX()
    {
        this("log");
    }

    public LogSAX(String tag)
    {
        m_Tag = tag;
        setLog(new Log());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setLog(Log obj)
    {
        m_LogBean = obj;
    }

    public Object getObject()
    {
        return m_LogBean;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else
        {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts)
    {
        m_LogBean.setFile(atts.getValue("file"));
        // A missing level keeps the default.
        String level = atts.getValue("level");
        if (level != null)
        {
            m_LogBean.setLevel(level);
        }
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }

    protected Log m_LogBean;
    private String m_Tag;
}

package com.alvator.chore.model;

import org.xml.sax.Attributes;

/**
 * Reads an ant element: the target attribute and the ant-file child.
 */
public class AntSAX extends TaskSAX
{
    public AntSAX()
    {
        this("ant");
    }

    public AntSAX(String tag)
    {
        m_Tag = tag;
        setAnt(new Ant());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setAnt(Ant obj)
    {
        m_Ant = obj;
        setTask(obj);
    }

    public Object getObject()
    {
        return m_Ant;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("ant-file"))
        {
            m_Delegate = new AntFileSAX("ant-file");
        }
        else
        {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts)
    {
        // An absent attribute leaves the target null, which runs the default target.
        m_Ant.setTarget(atts.getValue("target"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        if (localName.equals("ant-file"))
        {
            m_Ant.setAntFile((AntFile) m_Delegate.getObject());
        }
        else
        {
            super.doEnd(localName);
        }
    }

    protected Ant m_Ant;
    private String m_Tag;
}

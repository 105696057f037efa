package com.alvator.chore.model;

import com.alvator.sax.delegates.BaseDocumentSAX;

import org.jdom2.Document;
import org.xml.sax.Attributes;

/**
 * Reads an xml task; its document child holds the task document.
 */
public class XMLSAX extends TaskSAX
{
    public XMLSAX()
    {
        this("xml");
    }

    public XMLSAX(String tag)
    {
        m_Tag = tag;
        setXML(new XML());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setXML(XML obj)
    {
        m_XML = obj;
        setTask(obj);
    }

    public Object getObject()
    {
        return m_XML;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("document"))
        {
            m_Delegate = new BaseDocumentSAX();
        }
        else
        {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        if (localName.equals("document"))
        {
            m_XML.setDocument((Document) m_Delegate.getObject());
        }
        else
        {
            super.doEnd(localName);
        }
    }

    protected XML m_XML;
    private String m_Tag;
}

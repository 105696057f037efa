/*
 * Builds one Parameter from a param element during a SAX parse: the key and the enabled flag come
 * from its attributes, and the text comes from character data.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX Reader delegate for created instances of Parameter.
 */
public class ParameterSAX
    extends BasicSAXDelegate
{
    protected Parameter m_Parameter;
    private String m_Tag;

    public ParameterSAX()
    {
        this("param");
    }

    public ParameterSAX(String tag)
    {
        m_Tag = tag;
        setParameter(new Parameter());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setParameter(Parameter obj)
    {
        m_Parameter = obj;
    }

    public Object getObject()
    {
        return m_Parameter;
    }

    /**
     * While a nested delegate is active, characters are forwarded to it. Otherwise each chunk is
     * appended, so text split across several calls ends up joined.
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        if (m_Delegate != null) {
            m_Delegate.characters(ch, start, length);
        }
        else{
            m_Parameter.addText(new String(ch, start, length));
        }
    }
    
    protected void doStart(String localName, Attributes atts)
    {
        if(!m_AttributesInitialized && localName.equals(m_Tag))
        {
           initAttributes(atts);
        }
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes(Attributes atts)
    {
        m_Parameter.setKey(atts.getValue("key"));
        String enabled = atts.getValue("enabled");
        if (enabled != null) {
            // Only the exact text "Yes" gives TRUE. Any other value, such as "yes", gives FALSE,
            // and a missing attribute leaves the flag null.
            m_Parameter.setEnabled("Yes".equals(enabled) ? Boolean.TRUE : Boolean.FALSE);
        }
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }
}

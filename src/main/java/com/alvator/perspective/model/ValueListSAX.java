/*
 * Parses a value-list element into a ValueList that is created in the constructor. Each nested
 * field element starts a FieldSAX delegate in m_Delegate, and at its end tag the delegate's Field
 * is appended, so the fields keep document order. This class reads no attributes of its own.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/******************************************************************
 * SAX implementation of ValueList.
 ******************************************************************/

public class ValueListSAX extends BasicSAXDelegate
{
    protected ValueList m_ValueList;
    private String m_Tag;

    public ValueListSAX()
    {
        this("value-list");
    }
    public ValueListSAX(String tag)
    {
        m_Tag = tag;
        setValueList(new ValueList());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setValueList(ValueList obj)
    {
        m_ValueList = obj;
    }

    @Override
    public Object getObject()
    {
        return m_ValueList;
    }

    @Override
    protected void doStart(String localName, Attributes atts)
    {
        // The first start tag matching m_Tag is the list itself; any name other than field goes to
        // BasicSAXDelegate.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("field"))
        {
            m_Delegate = new FieldSAX("field");
        }
        else
        {
            super.doStart(localName, atts);
        }
    }
    @Override
    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
    }
    @Override
    protected void doEnd(String localName)
    {
        if (localName.equals("field"))
        {
            // Every field end tag appends, so equal fields are kept as separate entries.
            Object value = ((Field)m_Delegate.getObject());
            m_ValueList.addField((Field)value);
        }
        else
        {
            super.doEnd(localName);
        }
    }
};

/*
 * Parses a data-model-param element, or one under a custom tag, into a DataModelParam by reading
 * its name and value attributes. Other events go to BasicSAXDelegate, since this element has no
 * children of its own.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class DataModelParamSAX extends BasicSAXDelegate
{

    public DataModelParamSAX()
    {
        this("data-model-param");
    }

    public DataModelParamSAX(String tag)
    {
        m_Tag = tag;
        setDataModelParam(new DataModelParam());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setDataModelParam(DataModelParam obj)
    {
        m_DataModelParam = obj;
    }

    public Object getObject()
    {
        return m_DataModelParam;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if(!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes(Attributes atts)
    {
        // A missing attribute makes SAX getValue return null, so an absent name or value is stored
        // as null.
        m_DataModelParam.setName(atts.getValue("name"));
        m_DataModelParam.setValue(atts.getValue("value"));
        // Own attributes are read before the parent's initialisation runs.
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }

    protected DataModelParam m_DataModelParam;
    private String m_Tag;
}

/*
 * Parses a data-model element into a DataModel. It reads the name and display-name attributes from
 * the opening tag. Each nested data-model-param is handed to a new DataModelParamSAX, and its bean
 * is added to the model when that element closes. Other events go to BasicSAXDelegate.
 */
package com.alvator.chart2.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class DataModelSAX extends BasicSAXDelegate
{

    public DataModelSAX()
    {
        this("data-model");
    }

    public DataModelSAX(String tag)
    {
        m_Tag = tag;
        setDataModel(new DataModel());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setDataModel(DataModel obj)
    {
        m_DataModel = obj;
    }

    public Object getObject()
    {
        return m_DataModel;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if(!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else
        if(localName.equals("data-model-param"))
            m_Delegate = new DataModelParamSAX("data-model-param");
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes(Attributes atts)
    {
        m_DataModel.setName(atts.getValue("name"));
        m_DataModel.setDisplayName(atts.getValue("display-name"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        if(localName.equals("data-model-param"))
        {
            // The delegate here is the one doStart set for this element.
            DataModelParam value = (DataModelParam)m_Delegate.getObject();
            // Added by name, so a later param with the same name replaces an earlier one.
            m_DataModel.addDataModelParam(value);
        } else
        {
            super.doEnd(localName);
        }
    }

    protected DataModel m_DataModel;
    private String m_Tag;
}

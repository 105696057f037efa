/*
 * Reads a meter-callback-parameter-holder element, or one with a tag given to the constructor,
 * into a fresh MeterCallbackParameterHolder. That holder is created at construction and returned
 * by getObject. The first start of the matching tag copies its attributes onto the bean, and
 * everything else goes to the base delegate.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class  MeterCallbackParameterHolderSAX
    extends BasicSAXDelegate
{
    protected MeterCallbackParameterHolder m_MeterCallbackParameterHolder;

    private String m_Tag;
    
    public MeterCallbackParameterHolderSAX()
    {
        this("meter-callback-parameter-holder");
    }
    
    public MeterCallbackParameterHolderSAX(String tag)
    {
        m_Tag = tag;
        setMeterCallbackParameterHolder(new MeterCallbackParameterHolder());
    }
    
    public String getTag()
    {
        return m_Tag;
    }
    
   
    protected void setMeterCallbackParameterHolder(MeterCallbackParameterHolder obj)
    {
        m_MeterCallbackParameterHolder = obj;
    }

   
    public Object getObject()
    {
        return m_MeterCallbackParameterHolder;
    }

    protected void doStart(String localName, Attributes atts)
    {
        // A matching start reads attributes only while m_AttributesInitialized is false. Other
        // elements go to BasicSAXDelegate, and so does any start met after the flag is set.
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
        String val;
        if ((val = atts.getValue("minimum")) != null)
        {
            // Integer.valueOf throws NumberFormatException on non-numeric text such as "10px".
            // Numeric attributes are set only when present, so absent ones leave the field unset.
            m_MeterCallbackParameterHolder.setMinimum(Integer.valueOf(val));
        }
        if ((val = atts.getValue("maximum")) != null)
        {
            m_MeterCallbackParameterHolder.setMaximum(Integer.valueOf(val));
        }
        // String attributes are set unconditionally, so a missing attribute stores null and the
        // property stays unset.
        m_MeterCallbackParameterHolder.setUnits(atts.getValue("units"));
        if ((val = atts.getValue("angle")) != null)
        {
            m_MeterCallbackParameterHolder.setAngle(Integer.valueOf(val));
        }
        m_MeterCallbackParameterHolder.setDisplayStyle(atts.getValue("display-style"));
        if ((val = atts.getValue("padding")) != null)
        {
            m_MeterCallbackParameterHolder.setPadding(Integer.valueOf(val));
        }
        m_MeterCallbackParameterHolder.setLegend(atts.getValue("legend"));
        m_MeterCallbackParameterHolder.setValueColor(atts.getValue("value-color"));
        m_MeterCallbackParameterHolder.setTitle(atts.getValue("title"));
        m_MeterCallbackParameterHolder.setSubTitle(atts.getValue("subtitle"));
        // The base class handles its own attributes last, after the bean's fields are filled.
        super.initAttributes(atts);
    }
    
    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }
}

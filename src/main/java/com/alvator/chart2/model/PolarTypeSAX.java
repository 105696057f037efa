package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

/**
 * Reads a "polar" element into a new PolarType. Nested key-source, value-sources and polar-ui
 * elements go to their own readers.
 */
public class PolarTypeSAX extends ChartTypeSAX
{
    /**
     * The target object for copying SAX data to.
     */
    protected PolarType m_PolarType;
        
    /**
     * The tag of the element we deal with.
     */
    private String m_Tag;
    
    /**
     * Create a SAX parser for this object.
     */
    public PolarTypeSAX() 
    {
        // The default tag matches PolarType.getTagName.
        this("polar");
    }

    /**
     * Create a SAX parser for this object.
     *
     * @param tagIn The tag name to use for this object.
     */
    public PolarTypeSAX(String tagIn) 
    {
        m_Tag = tagIn;
        // Registering also hands the object to the base reader, so inherited data lands in the
        // same PolarType.
        setPolarType(new PolarType());
    }
    

    /**
     * The tag we deal with.
     */
    public String getTag()
    {
        return m_Tag;
    }

    
    
    /**
     * Set the target object to read the SAX data to.
     *
     * @param obj  The object to read into.
     */
    protected void setPolarType(PolarType obj)
    {
        m_PolarType = obj;
                setChartType(obj);
    }

    
    /**
     * Get the target object of the parser.
     *
     * @return The object that the parser reads into.
     */
    public Object getObject()
    {
        return m_PolarType;
    }

    
    /**
     * Decompose data of the XML stream.
     *
     * @param localName  The name of the element being parsed.
     * @param atts  The attributes of the element being parsed.
     */
    protected void doStart(String localName, Attributes atts)
    {
        // Attributes are read only at the first start tag with our name. Later ones fall through
        // to the base class.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        
        else if (localName.equals("key-source"))
        {
            m_Delegate = new ControlSourceSAX("key-source");
        }
        
        else if (localName.equals("value-sources"))
        {
            m_Delegate = new ControlSourceListSAX("value-sources");
        }
        
        else if (localName.equals("polar-ui"))
        {
            m_Delegate = new PolarUiSAX("polar-ui");
        }
        
        else
        {
            super.doStart(localName, atts);
        }
    }

        
    
	/**
	 * We have found the attributes of our tag.
	 *
	 * @param atts  The attributes to initialize from.
	 */
     protected void initAttributes(Attributes atts)
     {
         String str;
     
                // A missing attribute leaves the flag false. Any text but "Yes" also gives false.
                str = atts.getValue("retain-key-order");
        if (str != null)
        {
            m_PolarType.setRetainKeyOrder("Yes".equals(str));
        }

                // Our attribute is set first, then the inherited ones.
                super.initAttributes(atts);
     }

    /**
     * The parsing has ended. Extract the object from any delegate.
      *
     * @param localName  The name of the element being parsed.
     */
    protected void doEnd(String localName)
    {
        // Names must match doStart. Each cast relies on the delegate chosen there.
        if (localName.equals("key-source"))
        {
            m_PolarType.setKeySource((ControlSource)m_Delegate.getObject());
        }
        
        else if (localName.equals("value-sources"))
        {
            m_PolarType.setValueSource((ControlSourceList)m_Delegate.getObject());
        }
        
        else if (localName.equals("polar-ui"))
        {
            m_PolarType.setPolarUi((PolarUi)m_Delegate.getObject());
        }
        
        else
        {
            super.doEnd(localName);
        }
    }

}

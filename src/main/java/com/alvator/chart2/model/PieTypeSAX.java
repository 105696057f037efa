package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

/**
 * Reads a "pie" element into a new PieType. Nested key-source, value-sources and pie-ui elements
 * are handed to their own readers.
 */
public class PieTypeSAX extends ChartTypeSAX
{
    /**
     * The target object for copying SAX data to.
     */
    protected PieType m_PieType;
        
    /**
     * The tag of the element we deal with.
     */
    private String m_Tag;
    
    /**
     * Create a SAX parser for this object.
     */
    public PieTypeSAX() 
    {
        // The default tag matches PieType.getTagName and PieTypeSAXOut.
        this("pie");
    }

    /**
     * Create a SAX parser for this object.
     *
     * @param tagIn The tag name to use for this object.
     */
    public PieTypeSAX(String tagIn) 
    {
        m_Tag = tagIn;
        // Registering through setPieType also hands the object to the base reader, so inherited
        // attributes and children land in the same PieType.
        setPieType(new PieType());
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
    protected void setPieType(PieType obj)
    {
        m_PieType = obj;
                setChartType(obj);
    }

    
    /**
     * Get the target object of the parser.
     *
     * @return The object that the parser reads into.
     */
    public Object getObject()
    {
        return m_PieType;
    }

    
    /**
     * Decompose data of the XML stream.
     *
     * @param localName  The name of the element being parsed.
     * @param atts  The attributes of the element being parsed.
     */
    protected void doStart(String localName, Attributes atts)
    {
        // Attributes are read only at the first start tag with our name. A later element of the
        // same name falls through to the base class.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        
        else if (localName.equals("key-source"))
        {
            // The delegate receives the nested events; doEnd collects the object it built.
            m_Delegate = new ControlSourceSAX("key-source");
        }
        
        else if (localName.equals("value-sources"))
        {
            m_Delegate = new ControlSourceListSAX("value-sources");
        }
        
        else if (localName.equals("pie-ui"))
        {
            m_Delegate = new PieUiSAX("pie-ui");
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
     
        // A missing attribute leaves the flag unchanged, false for a new PieType.
        str = atts.getValue("inverted");
        if (str != null)
        {
            m_PieType.setInverted("Yes".equals(str));
        }

                str = atts.getValue("retain-key-order");
        if (str != null)
        {
            m_PieType.setRetainKeyOrder("Yes".equals(str));
        }

                // Our attributes are set first, then the inherited ones.
                super.initAttributes(atts);
     }

    /**
     * The parsing has ended. Extract the object from any delegate.
      *
     * @param localName  The name of the element being parsed.
     */
    protected void doEnd(String localName)
    {
        // These names must match doStart exactly. The cast fails if the delegate built a different
        // type.
        if (localName.equals("key-source"))
        {
            m_PieType.setKeySource((ControlSource)m_Delegate.getObject());
        }
        
        else if (localName.equals("value-sources"))
        {
            m_PieType.setValueSource((ControlSourceList)m_Delegate.getObject());
        }
        
        else if (localName.equals("pie-ui"))
        {
            m_PieType.setPieUi((PieUi)m_Delegate.getObject());
        }
        
        else
        {
            super.doEnd(localName);
        }
    }

}

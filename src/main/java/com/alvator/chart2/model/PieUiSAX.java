package com.alvator.chart2.model;

import org.xml.sax.Attributes;

/**
 * Reads a "pie-ui" element into a new PieUi. Nested value and font elements go to their own
 * readers.
 */
public class PieUiSAX extends AbstractUiSAX
{
    /**
     * The target object for copying SAX data to.
     */
    protected PieUi m_PieUi;
        
    /**
     * The tag of the element we deal with.
     */
    private String m_Tag;
    
    /**
     * Create a SAX parser for this object.
     */
    public PieUiSAX() 
    {
        // The default tag matches PieUi.getTagName.
        this("pie-ui");
    }

    /**
     * Create a SAX parser for this object.
     *
     * @param tagIn The tag name to use for this object.
     */
    public PieUiSAX(String tagIn) 
    {
        m_Tag = tagIn;
        setPieUi(new PieUi());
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
    protected void setPieUi(PieUi obj)
    {
        m_PieUi = obj;
                setAbstractUi(obj);
    }

    
    /**
     * Get the target object of the parser.
     *
     * @return The object that the parser reads into.
     */
    public Object getObject()
    {
        return m_PieUi;
    }

    
    /**
     * Decompose data of the XML stream.
     *
     * @param localName  The name of the element being parsed.
     * @param atts  The attributes of the element being parsed.
     */
    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        
        else if (localName.equals("value"))
        {
            m_Delegate = new ValueSAX("value");
        }
        
        else if (localName.equals("font"))
        {
            m_Delegate = new FontSAX("font");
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
     
                // Set even when the attribute is missing. An absent label-format replaces the
                // default "{0}" with null, and the same holds for label-position.
                m_PieUi.setLabelFormat(atts.getValue("label-format"));

        m_PieUi.setLabelPosition(atts.getValue("label-position"));

        // Takes a plain integer, or a number ending in "pt" scaled by 20: "3pt" gives 60. Text
        // that fits neither gives 0. An error is logged only in the "pt" case.
        str = atts.getValue("explode-sector");
        if (str != null)
        {
            int sector = 0;

            try
            {
                sector = Integer.parseInt(str);
            }
            catch (NumberFormatException ex)
            {
                /*
                 * Also accept a value given in points, scaled by 20.
                 */

                if (str.endsWith("pt"))
                {
                    // Drops "pt" and trims, so "3 pt" becomes "3".
                    str = str.substring(0, str.length()-2).trim();
                    try
                    {
                        // Results past int range wrap around: any value above 107374182 overflows
                        // when scaled.
                        sector = Integer.parseInt(str)*20;
                    }

                    catch (NumberFormatException numEx)
                    {
                        m_Log.error("Can't process ExplodeSector : " +
                                    atts.getValue("explode-sector"));
                    }
                }
            }

            m_PieUi.setExplodeSector(sector);
        }

        str = atts.getValue("explode-percentage");
        if (str != null)
        {
            // No catch here, so a malformed percentage ends this call with NumberFormatException.
            m_PieUi.setExplodePercentage(Float.parseFloat(str));
        }

                // An absent attribute gives null, which loaded() later replaces with the default
                // background.
                m_PieUi.setValueBackground(atts.getValue("value-background"));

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
        if (localName.equals("value"))
        {
            m_PieUi.setValue((Value)m_Delegate.getObject());
        }
        
        else if (localName.equals("font"))
        {
            m_PieUi.setFont((Font)m_Delegate.getObject());
        }
        
        else
        {
            super.doEnd(localName);
        }
    }

}

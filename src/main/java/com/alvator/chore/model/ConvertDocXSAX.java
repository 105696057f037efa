package com.alvator.chore.model;

/**
 * Reads a convert-docx element. Source and signer come from attributes, and the target comes from
 * a nested target element.
 */
public class ConvertDocXSAX extends TaskSAX
{
    /**
     Constructs an instance with the default tag: convert-docx
    */
    public ConvertDocXSAX()
    {
        this("convert-docx");
    }
     
    /** 
     Constructs an instance that will recognize the specified tag.
     @param tag The XML tag associated with this object.
    */
    public ConvertDocXSAX(final String tag)
    {
      super();
      m_Tag = tag;
      setConvertDocX(new ConvertDocX());
    }
    
    /** 
     Returns the XML tag to associate with this object.
     @return The XML tag associated with this object.
    */
    public String getTag()
    {
        return m_Tag;
    }

    /** 
     Sets the <code>IBean</code> that will be filled from the XML.
     @param obj ConvertDocX instance to set.
    */
    protected void setConvertDocX(final ConvertDocX obj)
    {
        m_ConvertDocX = obj;
        setTask(obj);
    }
    
    /** 
     Returns the <code>IBean</code> that will be instantiated from the XML.
     @return The ConvertDocX instance that was loaded from the XML document
    */
    public Object getObject()
    {
        return m_ConvertDocX;
    }

    /**
     Instantiate sub-beans after detecting start of tag.
     @param localName Qualified name of subelement, NS-qualified if applicable
     @param atts Attributes of subelement, if applicable
    */
    protected void doStart(final String localName, final org.xml.sax.Attributes atts)
    {
    	// Attributes are read only on the first occurrence of this handler's own tag.
    	if ((!m_AttributesInitialized) && localName.equals(m_Tag))
    	{
    		initAttributes(atts);
    	}
        else if (localName.equals("target"))
        {
           m_Delegate = new TargetSAX("target");
        }
        else
        {
            super.doStart(localName, atts);
        }
    }

    /**
     Initialize attributes defined for this object.
     Override this to get your attributes.
     @param atts Attributes of subelement, if applicable
    */
    protected void initAttributes(final org.xml.sax.Attributes atts)
    {
        // getValue returns null for a missing attribute, so an absent source or signer stays null
        // and is omitted again when written.
        m_ConvertDocX.setSource(atts.getValue("source"));
        m_ConvertDocX.setSigner(atts.getValue("signer"));
        super.initAttributes(atts);
      
    }

    /** 
     Receives notification of the end of an XML element.
     @param localName The qualified name of the element which ended.
    */
    protected void doEnd(String localName)
    {
        if (localName.equals("target"))
        {
            com.alvator.chore.model.Target value = (com.alvator.chore.model.Target) m_Delegate.getObject();
            // The parsed Target replaces the default Target that the new ConvertDocX already
            // holds.
            m_ConvertDocX.setTarget(value);
        }
        else
        {
            super.doEnd(localName);
        }
    }

  private String m_Tag;
  protected ConvertDocX m_ConvertDocX;
}

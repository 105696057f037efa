package com.alvator.chore.model;

/**
 * Reads a call-job element into a CallJob. The job-ref child is parsed by its own handler, and
 * everything else is left to TaskSAX.
 */
public class CallJobSAX extends TaskSAX
{
    /**
     Constructs an instance with the default tag: call-job
    */
    public CallJobSAX()
    {
        this("call-job");
    }
     
    /** 
     Constructs an instance that will recognize the specified tag.
     @param tag The XML tag associated with this object.
    */
    public CallJobSAX(final String tag)
    {
      super();
      m_Tag = tag;
      // The bean exists before any element arrives, so attributes and children always have an
      // object to fill.
      setCallJob(new CallJob());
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
     @param obj CallJob instance to set.
    */
    protected void setCallJob(final CallJob obj)
    {
        m_CallJob = obj;
        // The same instance is registered with TaskSAX, so the base handler fills the shared task
        // properties on this very object.
        setTask(obj);
    }
    
    /** 
     Returns the <code>IBean</code> that will be instantiated from the XML.
     @return The CallJob instance that was loaded from the XML document
    */
    public Object getObject()
    {
        return m_CallJob;
    }

    /**
     Instantiate sub-beans after detecting start of tag.
     @param localName Qualified name of subelement, NS-qualified if applicable
     @param atts Attributes of subelement, if applicable
    */
    protected void doStart(final String localName, final org.xml.sax.Attributes atts)
    {
    	// Attributes are read only on the first occurrence of the tag given to the constructor.
    	if ((!m_AttributesInitialized) && localName.equals(m_Tag))
    	{
    		initAttributes(atts);
    	}
        else if (localName.equals("job-ref"))
        {
           m_Delegate = new JobRefSAX("job-ref");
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
        super.initAttributes(atts);
      
    }

    /** 
     Receives notification of the end of an XML element.
     @param localName The qualified name of the element which ended.
    */
    protected void doEnd(String localName)
    {
        if (localName.equals("job-ref"))
        {
            com.alvator.chore.model.JobRef value = (com.alvator.chore.model.JobRef) m_Delegate.getObject();
            // The JobRef built by the delegate is stored when its element closes. A second job-ref
            // element would replace the first.
            m_CallJob.setJobRef(value);
        }
        else
        {
            super.doEnd(localName);
        }
    }

  private String m_Tag;
  protected CallJob m_CallJob;
}

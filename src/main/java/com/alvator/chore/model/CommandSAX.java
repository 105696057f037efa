package com.alvator.chore.model;

/**
 * Reads a command element, whose character data becomes the command text.
 */
public class CommandSAX extends TaskSAX
{
    /**
     Constructs an instance with the default tag: command
    */
    public CommandSAX()
    {
        this("command");
    }
     
    /** 
     Constructs an instance that will recognize the specified tag.
     @param tag The XML tag associated with this object.
    */
    public CommandSAX(final String tag)
    {
      super();
      m_Tag = tag;
      setCommand(new Command());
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
     @param obj Command instance to set.
    */
    protected void setCommand(final Command obj)
    {
        m_Command = obj;
        setTask(obj);
    }
    
    /** 
     Returns the <code>IBean</code> that will be instantiated from the XML.
     @return The Command instance that was loaded from the XML document
    */
    public Object getObject()
    {
        return m_Command;
    }

    /**
     * Add characters between tags; delegates if necessary.
     * @see org.xml.sax.ContentHandler
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the character array.
     */
    public void characters(final char[] ch, final int start, final int length) throws org.xml.sax.SAXException
    {
    	// While a child element's handler is active, its characters belong to that child, not to
    	// the command text.
    	if (m_Delegate != null)
    	{
    		m_Delegate.characters(ch, start, length);
    	}else
    	{
           // Every chunk outside child elements is appended as it comes, whitespace and line
           // breaks included. Nothing is trimmed here.
           m_Command.addText(new String(ch, start, length));
        }
    }

    /**
     Instantiate sub-beans after detecting start of tag.
     @param localName Qualified name of subelement, NS-qualified if applicable
     @param atts Attributes of subelement, if applicable
    */
    protected void doStart(final String localName, final org.xml.sax.Attributes atts)
    {
    	// Attributes are taken only from the first occurrence of this handler's own tag.
    	if ((!m_AttributesInitialized) && localName.equals(m_Tag))
    	{
    		initAttributes(atts);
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
        super.doEnd(localName);
    }

  private String m_Tag;
  protected Command m_Command;
}

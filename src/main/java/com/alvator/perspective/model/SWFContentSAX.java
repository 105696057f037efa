/*
 * Builds a SWFContent from SAX events. The constructor creates the bean and registers it with
 * ContentSAX through setContent. The first start tag matching m_Tag supplies the file attribute,
 * and each param child is parsed by its own ParameterSAX delegate. When a param element ends, the
 * delegate's Parameter is appended to the bean, so parameters keep the order in which they appear.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public
class SWFContentSAX
	extends ContentSAX
{
    /*------------------------------------------------------------
    |  PUBLIC INSTANCE METHODS
    \-----------------------------------------------------------*/
    public SWFContentSAX ()
    {
        this("swf");
    }

    public SWFContentSAX (String tag)
    {
        m_Tag = tag;
        setSWFContent(new SWFContent());
    }

    public String getTag ()
    {
        return m_Tag;
    }

    protected void setSWFContent (SWFContent obj)
    {
        m_SWFContent = obj;
        setContent(obj);
    }

    public Object getObject ()
    {
        return m_SWFContent;
    }

    protected void doStart (String localName,
                            Attributes atts)
    {
        if (! m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else if (localName.equals("param"))
            m_Delegate = new ParameterSAX("param");
        else    
            super.doStart(localName, atts);
    }

    protected void initAttributes (Attributes atts)
    {
        // A missing file attribute stores null; setFile also fires a change notification.
        m_SWFContent.setFile(atts.getValue("file"));
        super.initAttributes(atts);
    }

    protected void doEnd (String localName)
    {
        if (localName.equals("param"))
        {
            final Parameter value = (Parameter)m_Delegate.getObject();
            m_SWFContent.addSWFParameter(value);
        }
        else
            super.doEnd(localName);
    }

    /*------------------------------------------------------------
    |  PROTECTED INSTANCE VARIABLES
    \-----------------------------------------------------------*/
    protected SWFContent m_SWFContent;
    /*------------------------------------------------------------
    |  PRIVATE INSTANCE VARIABLES
    \-----------------------------------------------------------*/
    private String m_Tag;
}

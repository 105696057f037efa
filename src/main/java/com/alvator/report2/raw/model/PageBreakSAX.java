package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * SAX handler that builds one PageBreak from its element attributes.
 */
public class PageBreakSAX extends RawModelElementSAX
{

    protected PageBreak m_PageBreak;
    private String     m_Tag;

    /**
     * Creates a handler to parse PageBreak instances with default tag.
     
     */
    public PageBreakSAX() { this("page-break"); }

    /**
     * Creates a handler to parse PageBreak instances with specified tag.
     *
     * @param tag the tag marking the beginning of the structure
     */
    public PageBreakSAX(String tag)
    {
        m_Tag = tag;
        setPageBreak(new PageBreak());
    }

    /**
     * Tag for start of PageBreak object description.
     *
     * @return the fixed XML tagName that defines this class
     */
    public String getTag() { return m_Tag; }

    /**
     * Sets up the protected member variables related to this level of
     * class heirarchy, and also sets up base class reference to the same
     * object.
     *
     * @param obj the new PageBreak object to be inited by this handler
     */
    protected void setPageBreak(PageBreak obj)
    {
        m_PageBreak = obj;
        setRawModelElement(obj);
    }

    /**
     * Returns the PageBreak object being read in.
     *
     * @return the PageBreak object being built
     */
    public Object getObject() { return m_PageBreak; }

    /**
     * Starts the parsing of a element.
     *
     * @param localName the name of the element
     * @param atts      the attributes of the element
     */
    protected void doStart(String localName, Attributes atts)
    {
        // Only the first element carrying this tag reads attributes. Everything else goes to
        // RawModelElementSAX.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else
            super.doStart(localName, atts);
    }


    /**
     * Creates a new PageBreak object and starts tag processing.
     *
     * @param atts the attributes of the tag used to initialize the class
     */
    protected void initAttributes(Attributes atts)
    {
        String value;
        // setName trims the value. A missing attribute leaves the name null.
        m_PageBreak.setName(atts.getValue("name"));
        value = atts.getValue("position");
        // A non-integer position, e.g. "12.5", makes Integer.valueOf throw NumberFormatException.
        if (value != null)
            m_PageBreak.setPosition(Integer.valueOf(value));
        value = atts.getValue("reset-page-count");
        if (value != null)
            m_PageBreak.setResetPageCount("Yes".equals(value) ? Boolean.TRUE : Boolean.FALSE);

        // The base-class attributes are read after this class's own attributes.
        super.initAttributes(atts);
    }

    /**
     * Performs any closing tasks on the element.  Default implementation
     * assigns specified child objects to this object within the heirarchy.
     *
     * @param localName the name of the element
     */
    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }

}

package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * SAX handler that builds one PDF417Code from its element attributes. It has no child elements of
 * its own.
 */
public class PDF417CodeSAX extends BarcodeBasicSAX
{

    protected PDF417Code m_PDF417Code;
    private String     m_Tag;

    /**
     * Creates a handler to parse PDF417Code instances with default tag.
     
     */
    public PDF417CodeSAX() { this("type-barcode-pdf417"); }

    /**
     * Creates a handler to parse PDF417Code instances with specified tag.
     *
     * @param tag the tag marking the beginning of the structure
     */
    public PDF417CodeSAX(String tag)
    {
        m_Tag = tag;
        setPDF417Code(new PDF417Code());
    }

    /**
     * Tag for start of PDF417Code object description.
     *
     * @return the fixed XML tagName that defines this class
     */
    public String getTag() { return m_Tag; }

    /**
     * Sets up the protected member variables related to this level of
     * class heirarchy, and also sets up base class reference to the same
     * object.
     *
     * @param obj the new PDF417Code object to be inited by this handler
     */
    protected void setPDF417Code(PDF417Code obj)
    {
        m_PDF417Code = obj;
        setBarcodeBasic(obj);
    }

    /**
     * Returns the PDF417Code object being read in.
     *
     * @return the PDF417Code object being built
     */
    public Object getObject() { return m_PDF417Code; }

    /**
     * Starts the parsing of a element.
     *
     * @param localName the name of the element
     * @param atts      the attributes of the element
     */
    protected void doStart(String localName, Attributes atts)
    {
        // Only the first element carrying this tag reads attributes. Everything else goes to
        // BarcodeBasicSAX.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else
            super.doStart(localName, atts);
    }


    /**
     * Creates a new PDF417Code object and starts tag processing.
     *
     * @param atts the attributes of the tag used to initialize the class
     */
    protected void initAttributes(Attributes atts)
    {
        String value;
        value = atts.getValue("compaction");
        // Compaction is set only when the attribute is present, so a missing attribute stays null
        // rather than false. Any value other than exactly "Yes", e.g. "yes" or "true", gives
        // FALSE.
        if (value != null)
            m_PDF417Code.setCompaction("Yes".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        // These two are set even when absent, which leaves null, the same as unset.
        m_PDF417Code.setCompactMode(atts.getValue("compact-mode"));
        m_PDF417Code.setCharacterSet(atts.getValue("character-set"));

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

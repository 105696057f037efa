package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * SAX reader for {@link AztecCode}.
 */


public class AztecCodeSAX
extends BarcodeBasicSAX
{
    /**
     * The instance being parsed.
     */
    protected AztecCode m_AztecCode;

    /**
     * Constructs with the default element tag.
     */
    public AztecCodeSAX()
    {
        // The default tag equals AztecCode.getTagName().
        this("type-barcode-aztec");
    }

    /**
     * Construct with a supplied element tag.
     */
    public AztecCodeSAX( String tag )
    {
        m_Tag = tag;
        // The bean exists from construction, so getObject never returns null. setAztecCode also
        // hands it to the superclass.
        setAztecCode(new AztecCode());
    }

    /**
     * @return The tag.
     */
    public String getTag()
    {
        return m_Tag;
    }

    /**
     * Sets the underlying bean, taking care of the base class
     * and properly setting the superclass's bean.
     * @param obj the new bean.
     */
    protected void setAztecCode( AztecCode obj )
    {
        m_AztecCode = obj;
        // The base reader fills the same object, so inherited attributes land on this bean.
        setBarcodeBasic(obj);
    }

    /**
     * @return the bean being parsed.
     */
    public Object getObject()
    {
        return m_AztecCode;
    }

    /**
     * Reads the attributes of this element on its start tag,
     * otherwise defers to the superclass.
     */
    protected void doStart( String localName, Attributes atts )
    {
        // Attributes are read only from the first start tag matching m_Tag. Every other start tag
        // goes to the superclass.
        if ( !m_AttributesInitialized &&
            localName.equals(m_Tag) )
            initAttributes(atts);
        else
            super.doStart(localName, atts);
    }

    /**
     * Handles getting the data out of the SAX Attributes.
     */
    protected void initAttributes( Attributes atts )
    {
        String data = atts.getValue("layers");
        if ( data != null )
            m_AztecCode.setLayers(Integer.valueOf(data));
        super.initAttributes(atts);
    }

    protected void doEnd( String localName )
    {
        super.doEnd(localName);
    }

    /**
     * The element tag.
     */
    private String m_Tag;
}

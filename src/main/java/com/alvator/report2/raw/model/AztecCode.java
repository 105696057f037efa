package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Aztec barcode settings.
 */


public class AztecCode
extends BarcodeBasic
implements IBean
{
    /**
     * Determines which methods to hide from view when inheriting from this
     * class.
     */
    public static boolean isHidden(String methodName)
    {
        // No inherited methods are hidden for this type.
        return false;
    }

    /**
     * Property layers.
     */
    protected Integer m_Layers=new Integer(0);

    /**
     * Constructs a new {@link AztecCode} instance.
     */
    public AztecCode()
    {
        super();
    }

    /**
     * Implements {@link IBean#getTagName()}.
     */
    public String getTagName()
    {
        // Must equal the tag used by AztecCodeSAX and AztecCodeSAXOut, or written elements will
        // not read back as this type.
        return "type-barcode-aztec";
    }

    /**
     * Implements {@link IBean#loaded()}.
     */
    public void loaded()
    {
        super.loaded();
    }

    /**
     * Implements {@link IBean#dispose()}.
     */
    public void dispose()
    {
    }

    /**
     * Implements {@link IBean#copyAttrs(Element)}.
     */
    public void copyAttrs(Element out)
    {
        // The default is 0, so the attribute is left out only when layers was explicitly set to
        // null.
        if ( m_Layers != null )
            out.setAttribute("layers", m_Layers.toString());

        super.copyAttrs(out);
    }

    /**
     * Shallow copies properties of the bean into
     * an empty, new instance. Subclasses with additional
     * properties should override this method.
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     */
    public Object shallowCopy()
    throws InstantiationException, IllegalAccessException {
        AztecCode copy = (AztecCode)super.shallowCopy();
        // Integer is immutable, so sharing the reference cannot let one copy change the other's
        // value.
        copy.m_Layers = m_Layers;
        return copy;
    }

    /**
     * Gets the value of layers.
     * @return The value of layers.
     */
    public Integer getLayers()
    {
        return m_Layers;
    }

    /**
     * Sets the value of layers.
     * @param layers the new value
     */
    public void setLayers(Integer layers)
    {
        m_Layers = layers;
    }

    /**
     * Makes a deep copy of the receiver.
     * @return a copy of the receiver.
     */
    public AztecCode deepCopy()
    {
        AztecCode copy = new AztecCode();
        // copyInto copies the superclass fields first, then layers.
        copyInto(copy);
        return copy;
    }

    /**
     * Does a deep copy into an instance of {@link AztecCode}.
     * @param copy the {@link AztecCode} to copy to.
     */
    protected void copyInto( AztecCode copy )
    {
        super.copyInto(copy);
        copy.m_Layers = m_Layers;
    }
}

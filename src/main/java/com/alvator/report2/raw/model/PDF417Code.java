/*
 * PDF417Code adds three optional PDF417 settings to the base barcode: a compaction flag, a compact
 * mode and a character set. Null means the value was never set. copyAttrs writes only the set
 * values to a JDOM element and then lets the base class add its own attributes. shallowCopy and
 * deepCopy copy the base state first, then these three fields.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class PDF417Code extends BarcodeBasic implements IBean
{

    /**
     * For deprecation aware IDE's
     */
    public static boolean isHidden(String methodName) { return false; }

    /**
     * Get the tag name.
     * @return the tag name for this object
     */
    public String getTagName() { return "type-barcode-pdf417"; }

    /**
     * called by model after model loaded - must restore base class implementation
     */
    public void loaded() { super.loaded(); }

    /**
     * Overrides to do cleanup.
     */
    public void dispose() { }

    /* (non-Javadoc)
     * @see com.alvator.report2.raw.model.BarcodeBasic#copyAttrs(org.jdom2.Element)
     */
    public void copyAttrs(Element out)
    {
        // Compaction is written as "Yes" or "No". PDF417CodeSAX reads back only "Yes" as true; any
        // other text becomes false.
        if (m_Compaction != null)
            out.setAttribute("compaction", m_Compaction.booleanValue() ? "Yes" : "No");
        if (m_CompactMode != null)
            out.setAttribute("compact-mode", m_CompactMode);
        if (m_CharacterSet != null)
            out.setAttribute("character-set", m_CharacterSet);
        super.copyAttrs(out);
    }

    /**
     * Copy constructor
     *
     * @return a copy of this object
     * @exception InstantiationException
     * @exception IllegalAccessException
     */
    public Object shallowCopy()
            throws InstantiationException, IllegalAccessException
    {
        // The cast relies on the base shallowCopy returning an instance of this runtime class.
        PDF417Code copy = (PDF417Code)super.shallowCopy();
        copy.m_Compaction = m_Compaction;
        copy.m_CompactMode = m_CompactMode;
        copy.m_CharacterSet = m_CharacterSet;
        return copy;
    }

    // ------------------------------------------------------------------------------------------
    //
    //  Fields
    //
    protected Boolean m_Compaction;
    protected String m_CompactMode;
    protected String m_CharacterSet;

    // ------------------------------------------------------------------------------------------
    //
    //  Properties

    public Boolean isCompaction()
    {
        // Returns the Boolean object and not a boolean, so callers get null when compaction was
        // never set and must check for it.
        return m_Compaction;
    }

    public void setCompaction(Boolean compaction)
    {
        m_Compaction = compaction;
    }

    public String getCompactMode()
    {
        return m_CompactMode;
    }

    public void setCompactMode(String compactMode)
    {
        m_CompactMode = compactMode;
    }

    public String getCharacterSet()
    {
        return m_CharacterSet;
    }

    public void setCharacterSet(String characterSet)
    {
        m_CharacterSet = characterSet;
    }

    @Override
    public PDF417Code deepCopy()
    {
        PDF417Code copy = new PDF417Code();
        copyInto(copy);
        return copy;
    }

    /**
     * The base fields are filled first, then this class's three. Boolean and String cannot be
     * changed, so sharing them between the copy and the source ties neither object to the other.
     */
    protected void copyInto(PDF417Code copy)
    {
        super.copyInto(copy);
        copy.m_Compaction = m_Compaction;
        copy.m_CompactMode = m_CompactMode;
        copy.m_CharacterSet = m_CharacterSet;
    }
}

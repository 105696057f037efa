/*
 * Fills a RawElementHolder from the attributes of its start tag during SAX parsing.
 * setRawElementHolder must be called first, because initAttributes writes through
 * m_RawElementHolder and the superclass is given the same object. doStart sends the matching start
 * tag to initAttributes while the attributes are not yet initialized, and passes all other starts
 * to the superclass.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class RawElementHolderSAX extends BasicRawElementHolderSAX
{
    protected RawElementHolder m_RawElementHolder;
    private String m_Tag;

    public RawElementHolderSAX()
    {
    }

    /**
     * Registers the same object with the superclass, so both levels of attributes land on one
     * holder.
     */
    protected void setRawElementHolder(RawElementHolder rawElementHolder)
    {
        m_RawElementHolder = rawElementHolder;
        setBasicRawElementHolder(rawElementHolder);
    }

    public Object getObject()
    {
        return m_RawElementHolder;
    }

    /**
     * The matching start tag is handled here and returns without calling super.doStart.
     */
    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
            return;
        }
        super.doStart(localName, atts);
    }

    /**
     * Absent string attributes set the field to null, which means unset. For booleans only "Yes"
     * gives true, so any other value present, such as "yes" or "true", gives false.
     * Integer.valueOf throws NumberFormatException on non-numeric text, and a negative number is
     * clamped to 0 by the setter.
     */
    protected void initAttributes(Attributes atts)
    {
        m_RawElementHolder.setBackgroundColor(atts.getValue("background-color"));
        m_RawElementHolder.setCaption(atts.getValue("caption"));
        m_RawElementHolder.setForceNewPage(atts.getValue("force-new-page"));
        String keepTogether = atts.getValue("keep-together");
        if (keepTogether != null)
        {
            m_RawElementHolder.setKeepTogether("Yes".equals(keepTogether) ? Boolean.TRUE : Boolean.FALSE);
        }
        String visible = atts.getValue("visible");
        if (visible != null)
        {
            m_RawElementHolder.setVisible("Yes".equals(visible) ? Boolean.TRUE : Boolean.FALSE);
        }
        String growable = atts.getValue("can-grow");
        if (growable != null)
        {
            m_RawElementHolder.setGrowable("Yes".equals(growable) ? Boolean.TRUE : Boolean.FALSE);
        }
        String shrinkable = atts.getValue("can-shrink");
        if (shrinkable != null)
        {
            m_RawElementHolder.setShrinkable("Yes".equals(shrinkable) ? Boolean.TRUE : Boolean.FALSE);
        }
        String height = atts.getValue("height");
        if (height != null)
        {
            m_RawElementHolder.setHeight(Integer.valueOf(height));
        }
        String paddingBottom = atts.getValue("padding-bottom");
        if (paddingBottom != null)
        {
            m_RawElementHolder.setPaddingBottom(Integer.valueOf(paddingBottom));
        }
        m_RawElementHolder.setVerticalAlign(atts.getValue("vertical-align"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }

}

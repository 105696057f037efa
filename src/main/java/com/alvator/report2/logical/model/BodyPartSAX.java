/*
 * Reads the body-part attributes shared by all sections into a BodyPart supplied through
 * setBodyPart, then hands the rest to the holder superclass. It creates no bean itself, so
 * setBodyPart must be called before any attributes are read.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
* <p>SAX delegate for the attributes shared by all body parts.</p>
**/
public class BodyPartSAX
    extends LogicalElementHolderSAX
{

    /**
     * The same object is registered with the superclass, so both levels fill one bean.
     */
    protected void setBodyPart(BodyPart obj)
    {
        m_BodyPart = obj;
        setLogicalElementHolder(obj);
    }

    public Object getObject()
    {
        return m_BodyPart;
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else 
        {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts)
    {
        String spaceAfter = atts.getValue("Space_After");
        if (spaceAfter != null) {
            // Plain integers are taken as is. A "pt" value is stripped and multiplied by 20, so
            // "3pt" gives 60. Other text yields 0, and an error is logged only when that text
            // ended in "pt".
            int i = 0;
            try {
                i = Integer.parseInt(spaceAfter);
            }
            catch (NumberFormatException ex) {
                if (spaceAfter.endsWith("pt")) {
                  spaceAfter = spaceAfter.substring(0, spaceAfter.length() - 2).trim();
                  try {
                      i = Integer.parseInt(spaceAfter) * 20;
                  }
                  catch (NumberFormatException ex2) {
                      m_Log.error("Can't process SpaceAfter : " + atts.getValue("Space_After"));
                  }
                }
            }
            m_BodyPart.setSpaceAfter(i);
        }
        m_BodyPart.setForceNewPage(atts.getValue("Force_New_Page"));
        m_BodyPart.setCaption(atts.getValue("Caption"));
        m_BodyPart.setVerticalAlign(atts.getValue("Vertical_Align"));
        String keepWithNext = atts.getValue("Keep_With_Next");
        // Only the exact string "Yes" sets the flag. An absent attribute keeps the current value.
        if (keepWithNext != null) {
            m_BodyPart.setKeepWithNext("Yes".equals(keepWithNext));
        }
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }

    protected BodyPart m_BodyPart;
    private String m_Tag;
}

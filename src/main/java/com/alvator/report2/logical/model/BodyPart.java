/*
 * Abstract base for the sections that make up a body. It holds the layout settings they all share:
 * space after, forced new page, caption, vertical alignment and keep-with-next. copyAttrs,
 * shallowCopy and copyInto each handle these five fields and then defer to the holder superclass.
 * Subclasses supply deepCopy and can use copyInto to fill these fields in the copy.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
* <p>This class corresponds to the "body-part" element.</p>
**/
abstract public class BodyPart
    extends LogicalElementHolder
    implements IBean
{
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public String getTagName()
    {
        return "body-part";
    }

    public void loaded()
    {
        super.loaded();
    }

    public void dispose()
    {
    }

    public void copyAttrs(Element out)
    {
        // Space_After and Keep_With_Next are always written, the number as a plain integer and the
        // flag as "Yes" or "No". The three string settings are left out when null.
        out.setAttribute("Space_After", Integer.toString(m_SpaceAfter));
        if (m_ForceNewPage != null) {
            out.setAttribute("Force_New_Page", m_ForceNewPage);
        }
        if (m_Caption != null) {
            out.setAttribute("Caption", m_Caption);
        }
        if (m_VerticalAlign != null) {
            out.setAttribute("Vertical_Align", m_VerticalAlign);
        }
        out.setAttribute("Keep_With_Next", m_KeepWithNext ? "Yes" : "No");
        super.copyAttrs(out);
    }

    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        BodyPart copy = (BodyPart) super.shallowCopy();
        copy.m_SpaceAfter = m_SpaceAfter;
        copy.m_ForceNewPage = m_ForceNewPage;
        copy.m_Caption = m_Caption;
        copy.m_VerticalAlign = m_VerticalAlign;
        copy.m_KeepWithNext = m_KeepWithNext;
        return copy;
    }

    public int getSpaceAfter()
    {
        return m_SpaceAfter;
    }

    public void setSpaceAfter(int spaceAfter)
    {
        m_SpaceAfter = spaceAfter;
    }

    public String getForceNewPage()
    {
        return m_ForceNewPage;
    }

    public void setForceNewPage(String forceNewPage)
    {
        m_ForceNewPage = forceNewPage;
    }

    public String getCaption()
    {
        return m_Caption;
    }

    public void setCaption(String caption)
    {
        m_Caption = caption;
    }

    public String getVerticalAlign()
    {
        return m_VerticalAlign;
    }

    public void setVerticalAlign(String verticalAlign)
    {
        m_VerticalAlign = verticalAlign;
    }

    public boolean isKeepWithNext()
    {
        return m_KeepWithNext;
    }

    public void setKeepWithNext(boolean keepWithNext)
    {
        m_KeepWithNext = keepWithNext;
    }

    /**
     * Space after is stored as a whole number; the SAX reader turns a value such as "3pt" into 60
     * before storing it.
     */
    protected int m_SpaceAfter;
    protected String m_ForceNewPage;
    protected String m_Caption;
    protected String m_VerticalAlign;
    protected boolean m_KeepWithNext;

    /**
     * Each concrete part returns a copy of its own type, so Body can deep-copy a mixed list
     * without knowing the subclasses.
     */
    abstract public BodyPart deepCopy();
    protected void copyInto(BodyPart copy)
    {
        super.copyInto(copy);
        copy.m_SpaceAfter = m_SpaceAfter;
        copy.m_ForceNewPage = m_ForceNewPage;
        copy.m_Caption = m_Caption;
        copy.m_VerticalAlign = m_VerticalAlign;
        copy.m_KeepWithNext = m_KeepWithNext;
    }
}

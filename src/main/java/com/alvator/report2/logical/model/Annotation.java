/*
 * Holds an annotation's visibility flag, page number, author and timestamp on top of the inherited
 * holder state, and writes them out as JDOM attributes or copies them into another instance.
 * copyAttrs, shallowCopy and copyInto each handle these four fields and then defer to the
 * superclass. A new field therefore has to be added to all three, and to the SAX reader and
 * writer, to survive a round trip.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
* <p>This class corresponds to the "annotation" element.</p>
**/
public class Annotation
    extends LogicalElementHolder
    implements IBean
{
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public String getTagName()
    {
        return "annotation";
    }

    public void loaded()
    {
        super.loaded();
    }

    public void dispose()
    {
    }

    /**
     * Visible and Page are always written, with the flag as "Yes" or "No". Author and Timestamp
     * are skipped when null, so an unset value produces no attribute at all rather than an empty
     * one.
     */
    public void copyAttrs(Element out)
    {
        out.setAttribute("Visible", m_Visible ? "Yes" : "No");
        out.setAttribute("Page", Integer.toString(m_Page));
        if (m_Author != null) {
            out.setAttribute("Author", m_Author);
        }
        if (m_Timestamp != null) {
            out.setAttribute("Timestamp", m_Timestamp);
        }
        super.copyAttrs(out);
    }

    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        Annotation copy = (Annotation) super.shallowCopy();
        copy.m_Visible = m_Visible;
        copy.m_Page = m_Page;
        copy.m_Author = m_Author;
        copy.m_Timestamp = m_Timestamp;
        return copy;
    }

    public boolean isVisible()
    {
        return m_Visible;
    }

    public void setVisible(boolean visible)
    {
        m_Visible = visible;
    }

    public int getPage()
    {
        return m_Page;
    }

    public void setPage(int page)
    {
        m_Page = page;
    }

    public String getAuthor()
    {
        return m_Author;
    }

    public void setAuthor(String author)
    {
        m_Author = author;
    }

    public String getTimestamp()
    {
        return m_Timestamp;
    }

    public void setTimestamp(String timestamp)
    {
        m_Timestamp = timestamp;
    }

    protected boolean m_Visible;
    protected int m_Page;
    protected String m_Author;
    protected String m_Timestamp;

    /**
     * The result is always a plain Annotation, even when called on a subclass, because copyInto
     * fills a freshly built instance.
     */
    public Annotation deepCopy()
    {
        Annotation copy = new Annotation();
        copyInto(copy);
        return copy;
    }
    protected void copyInto(Annotation copy)
    {
        super.copyInto(copy);
        copy.m_Visible = m_Visible;
        copy.m_Page = m_Page;
        copy.m_Author = m_Author;
        copy.m_Timestamp = m_Timestamp;
    }
}

package com.alvator.chore.model;

import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Task whose settings are a free XML document. The root element's "taskType" attribute names the
 * runnable registered for it (extension tasks such as ad-hoc reports keep their request here).
 */
public class XML extends Task implements IBean
{
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    protected Document m_Document;

    public String getTagName()
    {
        return "xml";
    }

    public void loaded()
    {
        super.loaded();
    }

    public void dispose()
    {
        m_Document = null;
    }

    public void copyAttrs(Element out)
    {
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        XML copy = (XML) super.shallowCopy();
        return copy;
    }

    public String getTypeName()
    {
        return "XML";
    }

    /**
     * Returns the task document, or null if none was set.
     */
    public Document getDocument()
    {
        return m_Document;
    }

    public void setDocument(Document document)
    {
        m_Document = document;
    }

    public XML deepCopy()
    {
        XML copy = new XML();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(XML copy)
    {
        super.copyInto(copy);
        // Cloned, so editing the copy's document leaves this one unchanged.
        if (m_Document != null)
        {
            copy.m_Document = m_Document.clone();
        }
    }
}

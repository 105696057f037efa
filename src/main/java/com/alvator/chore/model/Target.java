/*
 * Holds a target's mime type on top of the Identifier fields it inherits, and supplies the bean
 * services used to write it as a "target" element, copy it shallowly or deeply, and take part in
 * the load and dispose lifecycle. Each copy and output step handles mime-type first and then hands
 * off to the superclass.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Target extends Identifier implements IBean
{
    protected String m_MimeType;

    public Target()
    {
    }

    @Override
    public String getTagName()
    {
        return "target";
    }

    // Not Persisted property
    public static boolean isHidden(String methodName)
    {
        return (false);
    }

    // Lifecycle
    @Override
    public void loaded()
    {
        super.loaded();
    }

    @Override
    public void dispose()
    {
    }

    // Assisted Bean Services
    @Override
    public void copyAttrs(Element out)
    {
        // A null mime type adds no attribute, so reading the element back leaves it null again.
        if (m_MimeType != null)
        {
            out.setAttribute("mime-type", m_MimeType);
        }
        super.copyAttrs(out);
    }

    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        Target copy;

        copy = (Target) super.shallowCopy();
        copy.m_MimeType = m_MimeType;
        return copy;
    }

    public String getMimeType()
    {
        return m_MimeType;
    }

    public void setMimeType(String mimeType)
    {
        m_MimeType = mimeType;
    }

    // Deep Copy ServiceS
    @Override
    public Target deepCopy()
    {
        Target copy;

        copy = new Target();
        copyInto(copy);
        return (copy);
    }

    protected void copyInto(Target copy)
    {
        super.copyInto(copy);
        copy.m_MimeType = m_MimeType;
    }
}

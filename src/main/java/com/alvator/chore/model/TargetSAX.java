/*
 * Parses a target element into a new Target: the element's own start tag fills mime-type and then
 * the inherited identifier attributes, and every other element goes to IdentifierSAX.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class TargetSAX extends IdentifierSAX
{

    protected Target m_Target;
    private String m_Tag;

    public TargetSAX()
    {
        this("target");
    }

    /**
     * The tag names the element whose attributes are read; the no-argument form uses "target".
     */
    public TargetSAX(String tag)
    {
        m_Tag = tag;
        setTarget(new Target());
    }

    public String getTag()
    {
        return (m_Tag);
    }

    protected void setTarget(Target obj)
    {
        m_Target = obj;
        // Registering the same object with the superclass lets IdentifierSAX fill the inherited
        // fields of this Target.
        setIdentifier(obj);
    }

    @Override
    public Object getObject()
    {
        return (m_Target);
    }

    @Override
    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && (localName.equals(m_Tag)))
        {
            initAttributes(atts);
        } else
        {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts)
    {
        m_Target.setMimeType(atts.getValue("mime-type"));
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }
}

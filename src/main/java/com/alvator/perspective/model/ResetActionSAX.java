/*
 * Parses a reset element into a ResetAction. The constructor creates the bean and hands it to
 * ActionSAX through setAction. Attributes are read once, when the start tag matching m_Tag
 * arrives. Every other start event and every end event goes to ActionSAX, since a reset action has
 * no attributes or children of its own.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public
class ResetActionSAX
	extends ActionSAX
{
    public ResetActionSAX ()
    {
        this("reset");
    }

    public ResetActionSAX (String tag)
    {
        m_Tag = tag;
        setResetAction(new ResetAction());
    }

    public String getTag ()
    {
        return m_Tag;
    }

    protected void setResetAction (ResetAction obj)
    {
        m_ResetAction = obj;
        setAction(obj);
    }

    public Object getObject ()
    {
        return m_ResetAction;
    }

    protected void doStart (String localName,
                            Attributes atts)
    {
        if (! m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else 
            super.doStart(localName, atts);
    }

    protected void initAttributes (Attributes atts)
    {
        super.initAttributes(atts);
    }

    protected void doEnd (String localName)
    {
        super.doEnd(localName);
    }

    protected ResetAction m_ResetAction;
    private String m_Tag;
}

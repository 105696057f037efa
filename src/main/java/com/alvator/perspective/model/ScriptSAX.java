/*
 * Collects a Script from SAX events. Any of the element names script, on-render-begin or
 * on-render-end starts the script and becomes its tag name. Character data that arrives while no
 * delegate is active is appended to the script text, so text split across several characters calls
 * is joined in order.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public
class ScriptSAX
	extends BasicSAXDelegate
{
    public ScriptSAX ()
    {
        this("");
    }

    public ScriptSAX (String tag)
    {
        m_Tag = tag;
        setScript(new Script());
    }

    public String getTag ()
    {
        return m_Tag;
    }

    protected void setScript (Script obj)
    {
        m_Script = obj;
    }

    public Object getObject ()
    {
        return m_Script;
    }

    public void characters (char[]  ch,
                            int start,
                            int length )
	throws SAXException
    {
        // Text inside a nested element handled by a delegate goes to that delegate, not into the
        // script.
        if (m_Delegate != null)
            m_Delegate.characters(ch, start, length);
        else
        {
            // The new String copies only the given slice, since a SAX parser may reuse the array
            // after the call.
            m_Script.addText(new String(ch, start, length));
        }
    }

    protected void doStart (String localName,
                            Attributes atts)
    {
        // Any of the three script element names starts this script, which keeps that name as its
        // tag name; the tag passed to the constructor is not checked here.
        if (localName.equals("script") || 
            localName.equals("on-render-begin") ||
            localName.equals("on-render-end"))
        {
            m_Script.setTagName(localName);
            initAttributes(atts);
        }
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

    protected Script m_Script;
    private String m_Tag;
}

/*
 * Parses an html-head element into an HTMLHead, gathering the character data between its tags into
 * the bean's text; element events go to the BasicSAXDelegate base.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HTMLHeadSAX extends BasicSAXDelegate
{
    public HTMLHeadSAX()
    {
        this("html-head");
    }

    public HTMLHeadSAX(String tag)
    {
        m_Tag = tag;

        setHTMLHead(new HTMLHead());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setHTMLHead(HTMLHead obj)
    {
        m_HTMLHead = obj;
    }

    public Object getObject()
    {
        return m_HTMLHead;
    }

    /**
     * A SAX parser may split one text run across several calls, so chunks are appended: "ab" then
     * "cd" gives "abcd". While a child delegate is active, its text goes there instead.
     */
    public void characters(char ch[], int start, int length) throws SAXException
    {
    if (m_Delegate != null)
        m_Delegate.characters(ch, start, length);
    else
        m_HTMLHead.addText(new String(ch, start, length));
    }

    protected void doStart(String localName, Attributes atts)
    {
        if (!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }

    protected HTMLHead m_HTMLHead;
    private String m_Tag;
}

/*
 * Builds an HTMLContent bean from SAX events. The first element matching the configured tag
 * supplies the url, mode and source-type attributes. A nested html element's text becomes the HTML
 * string and a nested script element becomes its Script, while other elements go to the ContentSAX
 * base.
 */
package com.alvator.perspective.model;

import com.alvator.sax.delegates.BaseStringSAX;

import org.xml.sax.Attributes;

public class HTMLContentSAX extends ContentSAX
{
    public HTMLContentSAX()
    {
        this("html");
    }

    public HTMLContentSAX(String tag)
    {
        m_Tag = tag;

        setHTMLContent(new HTMLContent());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setHTMLContent(HTMLContent obj)
    {
        m_HTMLContent = obj;
        // Registering the same object with the base class lets ContentSAX fill the inherited
        // Content fields on this very bean.
        setContent(m_HTMLContent);
    }

    public Object getObject()
    {
        return m_HTMLContent;
    }

    protected void doStart(String localName, Attributes atts)
    {
        // With the default tag "html", only the first html start is treated as this element's own;
        // once the attributes flag is set, later html starts fall through to the BaseStringSAX
        // branch.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
            initAttributes(atts);
        else if (localName.equals("html"))
            m_Delegate = new BaseStringSAX();
        else if (localName.equals("script"))
            m_Delegate = new ScriptSAX("script");
        else
            super.doStart(localName, atts);
    }

    protected void initAttributes(Attributes atts)
    {
        m_HTMLContent.setURL(atts.getValue("url"));
        m_HTMLContent.setMode(atts.getValue("mode"));
        m_HTMLContent.setSourceType(atts.getValue("source-type"));

        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        if (localName.equals("html"))
            m_HTMLContent.setHTML((String) m_Delegate.getObject());
        else if (localName.equals("script"))
            m_HTMLContent.setScript((Script) m_Delegate.getObject());
        else
            super.doEnd(localName);
    }

    protected HTMLContent m_HTMLContent;
    private String m_Tag;
}

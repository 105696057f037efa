/*
 * Builds a Script bean from SAX events. The opening tag of any of the five script elements sets
 * the language from its attributes. Character data is appended to the script text unless a nested
 * delegate is active. getObject returns the script being filled.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScriptSAX extends BasicSAXDelegate
{
    protected Script m_Script;
    private String m_Tag;

    public ScriptSAX()
    {
        // The no-arg form uses an empty tag name.
        this("");
    }

    public ScriptSAX(String tag)
    {
        super();
        m_Tag = tag;
        setScript(new Script());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setScript(Script obj)
    {
        m_Script = obj;
    }

    public Object getObject()
    {
        return m_Script;
    }

    @Override
    public void characters(char[] ch, int start, int length)
          throws SAXException
    {
        // While a nested delegate from the base class is handling events, character data goes to
        // it instead of the script.
        if (m_Delegate != null)
        {
            m_Delegate.characters(ch, start, length);
        }
        else
        {
            m_Script.addText(new String(ch, start, length));
        }
    }

    @Override
    protected void doStart(String localName, Attributes atts)
    {
        if
        (
            localName.equals("render-if")
         || localName.equals("on-render-begin")
         || localName.equals("on-render-end")
         || localName.equals("on-layout")
         || localName.equals("function-definitions")
        )
        {
            initAttributes(atts);
        }

        else
        {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts)
    {
        // A missing language attribute yields null, which leaves the script with no language.
        m_Script.setLanguage(atts.getValue("language"));

        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }
}

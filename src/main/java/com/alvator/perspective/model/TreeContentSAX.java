/*
 * Parses a tree element into a TreeContent. setTreeContent passes the same object to ContentSAX
 * through setContent, so the base class fills the shared Content properties and children while
 * this class keeps the typed reference that getObject returns.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

/******************************************************************
 * SAX implementation of TreeContent.
 ******************************************************************/

public class TreeContentSAX extends ContentSAX
{
    protected TreeContent m_TreeContent;
    private String m_Tag;

    public TreeContentSAX()
    {
        this("tree");
    }
    public TreeContentSAX(String tag)
    {
        m_Tag = tag;
        setTreeContent(new TreeContent());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setTreeContent(TreeContent obj)
    {
        m_TreeContent = obj;
        setContent(obj);
    }

    @Override
    public Object getObject()
    {
        return m_TreeContent;
    }

    @Override
    protected void doStart(String localName, Attributes atts)
    {
        // Only the first start tag named m_Tag reads attributes; everything else, including later
        // tags with that name, goes to ContentSAX.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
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
        super.initAttributes(atts);
    }
    @Override
    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }
};

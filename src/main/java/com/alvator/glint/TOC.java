package com.alvator.glint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An entry of a document's table of contents: a title and the page and position it points to.
 * A new entry adds itself to its parent's children.
 */
public class TOC
{
    /**
     * @param parent the enclosing entry, or null for the root
     * @param pageNo the page number (from 0, as the renderer numbers pages)
     * @param left horizontal position on the page
     * @param top vertical position on the page
     */
    public TOC(TOC parent, String title, int pageNo, int left, int top)
    {
        m_Parent = parent;
        m_Title = title;
        m_PageNo = pageNo;
        m_Left = left;
        m_Top = top;
        if (parent != null)
        {
            parent.m_Children.add(this);
        }
    }

    public TOC getParent()
    {
        return m_Parent;
    }

    public String getTitle()
    {
        return m_Title;
    }

    public int getPageNo()
    {
        return m_PageNo;
    }

    public int getLeft()
    {
        return m_Left;
    }

    public int getTop()
    {
        return m_Top;
    }

    public int getChildCount()
    {
        return m_Children.size();
    }

    public Iterator<TOC> getChildIterator()
    {
        return m_Children.iterator();
    }

    public String toString()
    {
        return m_Title + " (page " + m_PageNo + ")";
    }

    private final TOC m_Parent;
    private final String m_Title;
    private final int m_PageNo;
    private final int m_Left;
    private final int m_Top;
    private final List<TOC> m_Children = new ArrayList<TOC>();
}

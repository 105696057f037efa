package com.alvator.arch.js.help;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group of help nodes.
 */
public class Category implements INode
{
    public Category(String name)
    {
        m_Name = name;
    }

    public void add(INode node)
    {
        m_Children.add(node);
    }

    public String getName()
    {
        return m_Name;
    }

    /**
     * A category inserts nothing.
     */
    public String getText()
    {
        return "";
    }

    public List<INode> getChildren()
    {
        return Collections.unmodifiableList(m_Children);
    }

    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return m_Name;
    }

    private final String m_Name;
    private final List<INode> m_Children = new ArrayList<INode>();
}

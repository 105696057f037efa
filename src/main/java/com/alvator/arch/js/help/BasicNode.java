package com.alvator.arch.js.help;

import java.util.Collections;
import java.util.List;

/**
 * A leaf of the help tree with a label and the text it inserts.
 */
public class BasicNode implements INode
{
    public BasicNode(String name, String text)
    {
        m_Name = name;
        m_Text = text;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getText()
    {
        return m_Text;
    }

    public List<INode> getChildren()
    {
        return Collections.emptyList();
    }

    public boolean isLeaf()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return m_Name;
    }

    private final String m_Name;
    private final String m_Text;
}

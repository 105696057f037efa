package com.alvator.arch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The elements of a navigation path ("Designer/[Run]"), consumed one at a time by the parts they
 * lead through. Empty elements are skipped.
 */
public class UINavigatorPath implements Iterator<String>
{
    public UINavigatorPath(String path)
    {
        List<String> elements = new ArrayList<String>();
        if (path != null)
        {
            for (String s : path.split("/"))
            {
                if (s.length() > 0)
                {
                    elements.add(s);
                }
            }
        }
        m_Elements = elements;
    }

    @Override
    public boolean hasNext()
    {
        return m_Index < m_Elements.size();
    }

    /**
     * @throws java.util.NoSuchElementException when the path is used up
     */
    @Override
    public String next()
    {
        if (!hasNext())
        {
            throw new java.util.NoSuchElementException();
        }
        return m_Elements.get(m_Index++);
    }

    @Override
    public String toString()
    {
        return String.join("/", m_Elements);
    }

    private final List<String> m_Elements;
    private int m_Index;
}

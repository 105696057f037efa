package com.alvator.glint.g2d;

import java.awt.Point;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

/**
 * The clickable regions of a drawn page, in page units (twentieths of a point). Later regions lie
 * on top of earlier ones.
 */
public class URLMap
{
    public URLMap()
    {
    }

    public void add(Shape shape, String url, String description)
    {
        m_Structs.add(new URLStruct(shape, url, description));
    }

    /**
     * The topmost region containing pt, or null.
     */
    public URLStruct getURLStruct(Point pt)
    {
        for (int i = m_Structs.size() - 1; i >= 0; i--)
        {
            URLStruct s = m_Structs.get(i);
            if (s.getShape().contains(pt))
            {
                return s;
            }
        }
        return null;
    }

    /**
     * The regions, bottom first.
     */
    public java.util.List<URLStruct> getURLStructs()
    {
        return java.util.Collections.unmodifiableList(m_Structs);
    }

    /**
     * A region and the link it carries.
     */
    public static class URLStruct
    {
        public URLStruct(Shape shape, String url, String description)
        {
            m_Shape = shape;
            m_URL = url;
            m_Description = description;
        }

        public Shape getShape()
        {
            return m_Shape;
        }

        public String getURL()
        {
            return m_URL;
        }

        public String getDescription()
        {
            return m_Description;
        }

        private final Shape m_Shape;
        private final String m_URL;
        private final String m_Description;
    }

    private final List<URLStruct> m_Structs = new ArrayList<URLStruct>();
}

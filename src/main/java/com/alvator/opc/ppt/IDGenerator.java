package com.alvator.opc.ppt;

/**
 * Hands out the ids of one presentation: shape ids (from 2, as 1 is a slide's shape tree) and
 * media image numbers (from 1).
 */
public class IDGenerator
{
    public synchronized int next()
    {
        return ++m_Last;
    }

    public synchronized int nextImage()
    {
        return ++m_LastImage;
    }

    private int m_Last = 1;
    private int m_LastImage;
}

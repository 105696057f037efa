package com.alvator.report2.runtime.impl;

/**
 * Limits how many renders run at once. Callers beyond the render limit wait in a queue of
 * limited length; a caller that finds the queue full is turned away.
 */
public class Throttle
{
    /**
     * Waits for a render slot. Returns false at once, without waiting, when maxQueueCount
     * callers are already waiting. A limit below 1 counts as 1 for renders and as no waiting
     * at all for the queue. Every true return must be matched by one exit.
     */
    public synchronized boolean enter(int maxRenderCount, int maxQueueCount)
        throws InterruptedException
    {
        int maxRender = Math.max(1, maxRenderCount);
        if (m_RenderCount < maxRender && m_QueueCount == 0)
        {
            m_RenderCount++;
            return true;
        }
        if (m_QueueCount >= maxQueueCount)
            return false;

        m_QueueCount++;
        try
        {
            while (m_RenderCount >= maxRender)
                wait();
        }
        finally
        {
            m_QueueCount--;
        }
        m_RenderCount++;
        return true;
    }

    /**
     * Frees the render slot taken by enter and wakes the waiting callers.
     */
    public synchronized void exit()
    {
        if (m_RenderCount > 0)
            m_RenderCount--;
        notifyAll();
    }

    /**
     * The number of callers waiting for a render slot.
     */
    public synchronized int getQueueCount()
    {
        return m_QueueCount;
    }

    /**
     * The number of renders running.
     */
    public synchronized int getRenderCount()
    {
        return m_RenderCount;
    }

    private int m_QueueCount;
    private int m_RenderCount;
}

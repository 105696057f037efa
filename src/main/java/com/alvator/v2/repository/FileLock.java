/*
 * Starts valid on creation. releaseLock or close marks it invalid, and nothing here makes it valid
 * again.
 */
package com.alvator.v2.repository;

public class FileLock
{
    public void releaseLock()
    {
        m_Locked = false;
    }

    public boolean isValid()
    {
        return (m_Locked);
    }

    public void close()
    {
        releaseLock();
    }

    private boolean m_Locked = true;
}

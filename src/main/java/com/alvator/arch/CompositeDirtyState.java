package com.alvator.arch;

import java.util.ArrayList;
import java.util.List;

/**
 * Dirty when any of its parts is dirty. Setting the state sets it on every part; a change of any
 * part is passed on to this object's listeners with this object as the source.
 */
public class CompositeDirtyState implements IDirtyState, IDirtyState.Listener
{
    /**
     * Adds a part; null is ignored.
     */
    public void add(IDirtyState part)
    {
        if (part != null && !m_Parts.contains(part))
        {
            m_Parts.add(part);
            part.addDirtyListener(this);
        }
    }

    public void remove(IDirtyState part)
    {
        if (m_Parts.remove(part))
        {
            part.removeDirtyListener(this);
        }
    }

    @Override
    public boolean isDirty()
    {
        if (m_Dirty)
        {
            return true;
        }
        for (IDirtyState part : m_Parts)
        {
            if (part.isDirty())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDirty(boolean b)
    {
        boolean was = isDirty();
        m_Dirty = b;
        m_Notifying = true;
        try
        {
            for (IDirtyState part : new ArrayList<IDirtyState>(m_Parts))
            {
                part.setDirty(b);
            }
        }
        finally
        {
            m_Notifying = false;
        }
        if (was != isDirty())
        {
            fire();
        }
    }

    @Override
    public void addDirtyListener(Listener l)
    {
        m_Listeners.add(l);
    }

    @Override
    public void removeDirtyListener(Listener l)
    {
        m_Listeners.remove(l);
    }

    @Override
    public void dirtyStateChanged(IDirtyState state)
    {
        if (!m_Notifying)
        {
            fire();
        }
    }

    private void fire()
    {
        for (Listener l : new ArrayList<Listener>(m_Listeners))
        {
            l.dirtyStateChanged(this);
        }
    }

    private final List<IDirtyState> m_Parts = new ArrayList<IDirtyState>();
    private final List<Listener> m_Listeners = new ArrayList<Listener>();
    private boolean m_Dirty;
    private boolean m_Notifying;
}

package com.alvator.arch.worker;

import com.alvator.arch.Elixir;
import com.alvator.ui.SwingWorker;

/**
 * A named background worker that the user can abort. While it runs it is listed by the
 * registered WorkerManager; aborting interrupts its thread, and construct can test isAborted.
 * A subclass that overrides finished must call super.finished().
 */
public abstract class AbortableSwingWorker extends SwingWorker
{
    public AbortableSwingWorker(String name)
    {
        m_Name = name;
    }

    public String getName()
    {
        return m_Name;
    }

    @Override
    public synchronized void start()
    {
        m_Aborted = false;
        m_Context = null;
        WorkerManager wm = getManager();
        if (wm != null)
        {
            wm.add(this);
        }
        super.start();
    }

    /**
     * Records the context the work runs in, so that it can be reached while the work runs.
     */
    protected synchronized void register(Object context)
    {
        m_Context = context;
    }

    /**
     * The context given to register; null before.
     */
    public synchronized Object getContext()
    {
        return m_Context;
    }

    /**
     * Stops the work: marks it aborted and interrupts its thread.
     */
    public void abort()
    {
        synchronized (this)
        {
            m_Aborted = true;
        }
        interrupt();
    }

    public synchronized boolean isAborted()
    {
        return m_Aborted;
    }

    /**
     * Takes the worker off the manager's list.
     */
    @Override
    public void finished()
    {
        WorkerManager wm = getManager();
        if (wm != null)
        {
            wm.remove(this);
        }
    }

    private static WorkerManager getManager()
    {
        return Elixir.isRegistered(WorkerManager.class) ? Elixir.get(WorkerManager.class) : null;
    }

    private final String m_Name;
    private Object m_Context;
    private boolean m_Aborted;
}

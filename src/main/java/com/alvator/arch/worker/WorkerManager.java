package com.alvator.arch.worker;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps the background workers that are running, so that they can be listed and aborted (for
 * example when the application closes).
 */
public class WorkerManager
{
    private static final Logger m_Log = Logger.getLogger(WorkerManager.class);

    public WorkerManager()
    {
    }

    public synchronized void add(AbortableSwingWorker worker)
    {
        if (!m_Workers.contains(worker))
        {
            m_Workers.add(worker);
        }
    }

    public synchronized void remove(AbortableSwingWorker worker)
    {
        m_Workers.remove(worker);
    }

    /**
     * The workers running now, oldest first.
     */
    public synchronized List<AbortableSwingWorker> getWorkers()
    {
        return new ArrayList<AbortableSwingWorker>(m_Workers);
    }

    /**
     * Aborts every running worker.
     */
    public void abortAll()
    {
        for (AbortableSwingWorker w : getWorkers())
        {
            m_Log.info("Aborting " + w.getName());
            w.abort();
        }
    }

    private final List<AbortableSwingWorker> m_Workers = new ArrayList<AbortableSwingWorker>();
}

package com.alvator.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the state of a task; subclasses give the type.
 */
public abstract class BaseTask implements ITask
{
    public BaseTask(String owner, String description)
    {
        m_TaskId = NEXT_ID.incrementAndGet();
        m_Owner = owner;
        m_Description = description;
    }

    public long getTaskId()
    {
        return m_TaskId;
    }

    public abstract String getTaskType();

    public String getTaskDescription()
    {
        return m_Description;
    }

    public String getOwner()
    {
        return m_Owner;
    }

    public synchronized Long getStarted()
    {
        return m_Started;
    }

    public synchronized Long getFinished()
    {
        return m_Finished;
    }

    public synchronized Long getTime()
    {
        if (m_Started == null)
        {
            return 0L;
        }
        long end = m_Finished != null ? m_Finished.longValue() : System.currentTimeMillis();
        return end - m_Started.longValue();
    }

    public synchronized int getLifeCycleCode()
    {
        return m_LifeCycleCode;
    }

    public synchronized String getMessage()
    {
        return m_Message;
    }

    public synchronized void setMessage(String message)
    {
        m_Message = message;
    }

    public synchronized String getThreadInfo()
    {
        Thread t = m_Thread;
        if (t == null)
        {
            return "";
        }
        return t.getName() + " (" + t.getState() + ")";
    }

    public synchronized void start()
    {
        m_Started = System.currentTimeMillis();
        m_Finished = null;
        m_Thread = Thread.currentThread();
        m_LifeCycleCode = STARTED;
    }

    public synchronized void finish(int code)
    {
        if (m_LifeCycleCode == CANCELLED || m_LifeCycleCode == TIMEOUT)
        {
            return;
        }
        m_LifeCycleCode = code;
        m_Finished = System.currentTimeMillis();
        m_Thread = null;
    }

    public void cancel(int code)
    {
        Thread t;
        synchronized (this)
        {
            if (m_Finished != null)
            {
                return;
            }
            m_LifeCycleCode = code;
            m_Finished = System.currentTimeMillis();
            t = m_Thread;
            m_Thread = null;
            // Under the lock, so that the interrupt is there before the worker's finish.
            if (t != null && t != Thread.currentThread())
            {
                t.interrupt();
            }
        }
    }

    @Override
    public String toString()
    {
        return getTaskType() + " " + getTaskId() + " " + getTaskDescription();
    }

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final long m_TaskId;
    private final String m_Owner;
    private final String m_Description;
    private Long m_Started;
    private Long m_Finished;
    private int m_LifeCycleCode;
    private String m_Message;
    private Thread m_Thread;
}

package com.alvator.ui;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs {@link #construct()} on a background thread and then {@link #finished()} on the Swing
 * event thread. {@link #get()} waits for the result; {@link #getValue()} returns it at once (null
 * while construct is still running).
 * <pre>
 * new SwingWorker() {
 *     public Object construct() { return loadSlowly(); }
 *     public void finished() { show(getValue()); }
 * }.start();
 * </pre>
 */
public abstract class SwingWorker
{
    /**
     * Computes the value; runs on the worker thread.
     */
    public abstract Object construct();

    /**
     * Runs on the event thread after construct returns (also after it throws). Does nothing here.
     */
    public void finished()
    {
    }

    /**
     * Starts the worker thread. Calls while it runs do nothing; a call after it has finished runs
     * construct again.
     */
    public synchronized void start()
    {
        if (m_Thread != null) {
            return;
        }
        m_Done = false;
        m_Value = null;
        m_Thread = new Thread(new Runnable() {
            public void run()
            {
                try {
                    setValue(construct());
                } catch (RuntimeException ex) {
                    m_Log.error("Background task failed", ex);
                } finally {
                    synchronized (SwingWorker.this) {
                        m_Thread = null;
                        m_Done = true;
                        SwingWorker.this.notifyAll();
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            finished();
                        }
                    });
                }
            }
        }, getClass().getName());
        m_Thread.setDaemon(true);
        m_Thread.setPriority(m_Priority);
        m_Thread.start();
    }

    /**
     * Sets the priority of the worker thread (Thread.MIN_PRIORITY to Thread.MAX_PRIORITY), now
     * or, before start, for when it starts.
     */
    public synchronized void setPriority(int priority)
    {
        m_Priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        if (m_Thread != null) {
            m_Thread.setPriority(m_Priority);
        }
    }

    /**
     * Interrupts the worker thread, if it is running.
     */
    public synchronized void interrupt()
    {
        if (m_Thread != null) {
            m_Thread.interrupt();
        }
    }

    /**
     * Waits until construct has returned and gives its value; null if construct threw, or if the
     * waiting thread is interrupted (its interrupt flag is then set again).
     */
    public Object get()
    {
        synchronized (this) {
            while (m_Thread != null && !m_Done) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        return getValue();
    }

    /**
     * The value of construct, or null while it is still running.
     */
    protected synchronized Object getValue()
    {
        return m_Value;
    }

    private synchronized void setValue(Object value)
    {
        m_Value = value;
    }

    private Thread m_Thread;
    private int m_Priority = Thread.NORM_PRIORITY;
    private boolean m_Done;
    private Object m_Value;
    private static final Logger m_Log = Logger.getLogger(SwingWorker.class);
}

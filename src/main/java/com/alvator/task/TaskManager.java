package com.alvator.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TaskManager implements ITaskManager
{
    private static final Logger m_Log = Logger.getLogger(TaskManager.class);

    public void taskStarted(ITask task)
    {
        task.start();
        synchronized (m_Trackers)
        {
            m_Trackers.put(task.getTaskId(), new Tracker(task));
        }
        m_Log.debug("Task started: " + task);
    }

    public void taskFinished(ITask task)
    {
        task.finish(ITask.DONE);
        remove(task);
        m_Log.debug("Task finished: " + task);
    }

    public void taskError(ITask task)
    {
        task.finish(ITask.ERROR);
        remove(task);
        m_Log.debug("Task failed: " + task);
    }

    public void taskCancelled(ITask task)
    {
        task.cancel(ITask.CANCELLED);
        remove(task);
        m_Log.info("Task cancelled: " + task);
    }

    public List<ITask> getCurrentTasks()
    {
        return getCurrentTasks(null);
    }

    /**
     * A null type gives every task.
     */
    public List<ITask> getCurrentTasks(String type)
    {
        List<ITask> list = new ArrayList<ITask>();
        synchronized (m_Trackers)
        {
            for (Tracker t : m_Trackers.values())
            {
                if (type == null || type.equals(t.m_Task.getTaskType()))
                {
                    list.add(t.m_Task);
                }
            }
        }
        return list;
    }

    public ITask getTask(long id)
    {
        synchronized (m_Trackers)
        {
            Tracker t = m_Trackers.get(id);
            return t != null ? t.m_Task : null;
        }
    }

    public TaskTracker getTracker(ITask task)
    {
        synchronized (m_Trackers)
        {
            Tracker t = m_Trackers.get(task.getTaskId());
            return t != null && t.m_Task == task ? t : null;
        }
    }

    /**
     * Cancels every tracked task, for example when the server stops.
     */
    public void killAll()
    {
        for (ITask task : getCurrentTasks())
        {
            taskCancelled(task);
        }
    }

    private void remove(ITask task)
    {
        synchronized (m_Trackers)
        {
            Tracker t = m_Trackers.get(task.getTaskId());
            if (t != null && t.m_Task == task)
            {
                m_Trackers.remove(task.getTaskId());
            }
        }
    }

    private class Tracker implements TaskTracker
    {
        Tracker(ITask task)
        {
            m_Task = task;
            m_Started = System.currentTimeMillis();
        }

        public ITask getTask()
        {
            return m_Task;
        }

        public long getStarted()
        {
            return m_Started;
        }

        public void finished()
        {
            remove(m_Task);
        }

        private final ITask m_Task;
        private final long m_Started;
    }

    private final Map<Long, Tracker> m_Trackers = new LinkedHashMap<Long, Tracker>();
}

package com.alvator.task;

import java.util.List;

/**
 * Keeps the tasks currently running on the server.
 */
public interface ITaskManager
{
    /**
     * Starts tracking the task and marks it started on the calling thread.
     */
    public void taskStarted(ITask task);

    /**
     * Marks the task done and stops tracking it.
     */
    public void taskFinished(ITask task);

    /**
     * Marks the task failed and stops tracking it.
     */
    public void taskError(ITask task);

    /**
     * Cancels the task and stops tracking it.
     */
    public void taskCancelled(ITask task);

    /**
     * The tracked tasks, as a new list in start order.
     */
    public List<ITask> getCurrentTasks();

    /**
     * The tracked tasks of one type.
     */
    public List<ITask> getCurrentTasks(String type);

    /**
     * The tracked task with that id; null when there is none.
     */
    public ITask getTask(long id);

    /**
     * The tracker of a tracked task; null when it is not tracked.
     */
    public TaskTracker getTracker(ITask task);

    /**
     * How long the manager has been tracking a task.
     */
    public interface TaskTracker
    {
        public ITask getTask();

        /**
         * When tracking began, in milliseconds.
         */
        public long getStarted();

        /**
         * Stops tracking the task.
         */
        public void finished();
    }
}

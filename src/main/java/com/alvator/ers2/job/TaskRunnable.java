package com.alvator.ers2.job;

import com.alvator.chore.model.Task;

/**
 * All runnable objects owned by RunJob for running
 * a Task.
 * 
 */
public interface TaskRunnable
{
    void setTask(Task t);
    Task getTask();
    void run(JobContext cxt) throws TaskException;
}

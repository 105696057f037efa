/*
 * Base for tasks that hold a task model and an ordered list of child runnables, filled by
 * addRunnable, which subclasses may run in list order.
 */
package com.alvator.ers2.job;

import com.alvator.chore.model.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeRunnable implements TaskRunnable {
    protected Task m_Task;
    
    public void setTask(Task t) {
        m_Task = t;
    }
    
    public Task getTask() {
        return m_Task;
    }
    
    public void addRunnable(TaskRunnable r) {
        m_Run.add(r);
    }
    
    protected List<TaskRunnable> m_Run = new ArrayList<TaskRunnable>();
}

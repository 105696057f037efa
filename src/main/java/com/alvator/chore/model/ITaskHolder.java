package com.alvator.chore.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A bean that keeps an ordered list of child tasks.
 */
public interface ITaskHolder
{
    public void addTask(Task task);

    public void addTask(int index, Task task);

    public void addAllTasks(Collection<Task> tasks);

    public int indexOfTask(Task task);

    public void removeTask(Task task);

    public void removeAllTasks(Collection tasks);

    public void removeAllTasks();

    public Task getTask(int index);

    public int getTaskCount();

    /**
     * Returns the child tasks in the order they run.
     */
    public Iterator<Task> getTaskIterator();

    /**
     * Returns the live list of child tasks.
     */
    public List<Task> getTaskList();

    public void setTaskList(List<Task> list);
}

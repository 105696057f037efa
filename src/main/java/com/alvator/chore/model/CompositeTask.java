package com.alvator.chore.model;

import com.alvator.sax.IBean;

/**
 * Task holding a list of other tasks.
 */
abstract public class CompositeTask extends Task implements IBean, ITaskHolder
{
	/**
	 * Returns whether the specified method is hidden from the bean interface.
	 * @return false, no method is hidden.
	 */
	public static boolean isHidden(final String methodName)
	{
		return false;
	}

	public CompositeTask()
	{
		super();
	}

	public String getTagName()
	{
		return "composite-task";
	}

	public void loaded()
	{
		super.loaded();

		java.util.Iterator it = m_Task.iterator();
		while (it.hasNext())
			((IBean)it.next()).loaded();
	}	

	public void dispose()
	{
		if (m_Task != null)
		{
			java.util.Iterator it = m_Task.iterator();
			while (it.hasNext())
				((IBean)it.next()).dispose();
	    }
		// After dispose the list is null, so loaded, addTask and the other list methods must not
		// be called on this object again.
		m_Task = null;
	}

	/**
	 * Copier--copies property values into supplied document object
	 * @param out JDOM element to copy attributes into
	 */
	public void copyAttrs(final org.jdom2.Element out)
	{
		super.copyAttrs(out);
	}

	/**
	 * Returns a shallow copy of this object.
	 * @return Object shallow copy of this object.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException
	{
		CompositeTask copy = (CompositeTask) super.shallowCopy();
		return copy;
	}

	/**
	 * Adds a new Task.
	 * @param task The Task to add.
	 */
	public void addTask(final Task task)
	{
		m_Task.add(task);
		task.setParent(this);
		
	    // Tree events fire only while this task is attached to a tree model.
	    Job.MyTreeModel model = getTreeModel();
	    if (model != null)
	    {
	    	// indexOf finds the first equal element, so if the same task is held twice the event
	    	// reports the earlier position.
	    	int idx = m_Task.indexOf(task);
		    model.fireInsertedEvent(model.getTreePath(this), new int[]{idx}, new Object[]{task});
		}
	}

	/**
	 * Adds a new Task at the specified index.
	 * @param index The index where to add the task.
	 * @param task The Task to add.
	 */
	public void addTask(final int index, final Task task)
	{
		m_Task.add(index, task);
		task.setParent(this);
		
	    Job.MyTreeModel model = getTreeModel();
	    if (model != null)
	    {
	    	int idx = m_Task.indexOf(task);
		    model.fireInsertedEvent(model.getTreePath(this), new int[]{idx}, new Object[]{task});
		}
	}

	/**
	 * Adds multiple Tasks.
	 * @param tasks A collection of Tasks.
	 */
	public void addAllTasks(final java.util.Collection<Task> tasks)
	{
		// A bulk change fires one structure-changed event for this node instead of one insert
		// event per task.
		m_Task.addAll(tasks);
		java.util.Iterator it = tasks.iterator();
		while (it.hasNext())
		{
			Task item = (Task)it.next();
			item.setParent(this);
		}
		
		Job.MyTreeModel model = getTreeModel();
		if (model != null)
			model.fireStructureChangedEvent(model.getTreePath(this));
	}
	
	/**
	 * Gets index of specified Task.
	 * @param task The Task to search for.
	 */
	public int indexOfTask(final Task task)
	{
		return m_Task.indexOf(task);
	}

	/**
	 * Removes the specified Task.
	 * @param task The Task to remove.
	 */
	public void removeTask(Task task)
	{
  	    // The index must be taken before removal, because afterwards indexOf would return -1.
  	    int idx = m_Task.indexOf(task);
		m_Task.remove(task);
		task.setParent(null);

  	    Job.MyTreeModel model = getTreeModel();
  	    if (model != null)
  	    {
		    model.fireRemovedEvent(model.getTreePath(this), new int[]{idx}, new Object[]{task});
		    
		}
	}
	
    /**
     * Remove the Tasks specified.
     * @param tasks A collection of tasks.
     */
    public void removeAllTasks(final java.util.Collection tasks)
    {
        m_Task.removeAll(tasks);
		java.util.Iterator it = tasks.iterator();
		while (it.hasNext())
		{
			Task item = (Task)it.next();
			item.setParent(null);
		}
        
        Job.MyTreeModel model = getTreeModel();
        if (model != null)
        	model.fireStructureChangedEvent(model.getTreePath(this));
    }

    /**
     * Remove all the Tasks.
     */
    public void removeAllTasks()
    {
		// Parents are cleared before the list is emptied, since the loop needs the items still in
		// the list.
		java.util.Iterator it = m_Task.iterator();
		while (it.hasNext())
		{
			Task item = (Task)it.next();
			item.setParent(null);
		}
        m_Task.clear();
        
        Job.MyTreeModel model = getTreeModel();
        if (model != null)
        	model.fireStructureChangedEvent(model.getTreePath(this));
    }
    
    /**
     * Retrieves the Task specified by index
     * @param index The index of the Task to retrieve
     * @return The requested Task.
     */
    public Task getTask(final int index)
    {
        return m_Task.get(index);
    }

    /**
     * Get number of child objects.
     * @return Number of Task elements.
     */
    public int getTaskCount()
    {
    	return m_Task.size();
    }
    
    /**
     * Get an Iterator over all the Tasks.
     * @return An Iterator over all the Tasks.
     */
    public java.util.Iterator<Task> getTaskIterator()
    {
        return m_Task.iterator();
    }

    /**
     * Get an List of Tasks.
     * @return An List of Task objects.
     */
    public java.util.List<Task> getTaskList()
    {
        // Returns the live list. Changes made through it set no parents and fire no tree events.
        return m_Task;
    }

    /**
     * Sets the List of Tasks.
     * @param list A List of Task objects.
     */
    public void setTaskList(final java.util.List<Task> list)
    {
        // The given list is used as it is, not copied, so later changes to it show up in this
        // task.
        m_Task = list;
		Job.MyTreeModel model = getTreeModel();
		if (model != null)
			model.fireStructureChangedEvent(model.getTreePath(this));
    }
  
	protected java.util.List<Task> m_Task = new java.util.ArrayList<Task>();

	@Override
	abstract public CompositeTask deepCopy();
	
	protected void copyInto(CompositeTask copy)
	{
		super.copyInto(copy);
		// A new list keeps the copy from sharing this task's list. addTask then makes the copy the
		// parent of each child copy.
		copy.m_Task = new java.util.ArrayList<Task>(); 
		java.util.Iterator it = m_Task.iterator();
		while (it.hasNext())
		{
			Task e = (Task) it.next();
			copy.addTask(e.deepCopy());
		}
	}
}

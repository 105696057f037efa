/*
 * Marks a task as type Data, and its string form joins the type, the task id and the description
 * with single spaces.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.task.BaseTask;

public class DataTask extends BaseTask {

	public static final String TYPE = "Data";

	public DataTask(String owner, String description) {
		super(owner, description);
	}

	public String getTaskType() {
		return TYPE;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getTaskType() + " " + getTaskId() + " " + getTaskDescription();
	}

}

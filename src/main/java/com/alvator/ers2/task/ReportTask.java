/*
 * A task of type "Report" whose text form is its type, id and description joined by spaces.
 */
package com.alvator.ers2.task;

import com.alvator.task.BaseTask;

public class ReportTask extends BaseTask {
	
	public static final String TYPE = "Report";
	
	
	public ReportTask(String owner, String description) {
		super(owner, description);
	}
	
	
	public String getTaskType() {
		return TYPE;
	}
	
	/**
	 * Overrides BaseTask implementation.
	 */
	public String toString() {
		return getTaskType() + " " + getTaskId() + " " + getTaskDescription();
	}
}

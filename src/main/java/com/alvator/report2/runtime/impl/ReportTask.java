/*
 * Gives report tasks a fixed type label and passes the owner and description unchanged to the
 * BaseTask constructor.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.task.BaseTask;

/**
 * Queue task for running a report.
 */
public class ReportTask extends BaseTask
{
    public static final String TYPE = "Report";

    public ReportTask(String owner, String description)
    {
        super(owner, description);
    }

    public String getTaskType()
    {
        return TYPE;
    }
}

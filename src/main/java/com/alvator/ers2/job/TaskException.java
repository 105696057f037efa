/*
 * Checked exception for task failures; wrapping a cause copies the cause's message as its own.
 */
package com.alvator.ers2.job;

public class TaskException extends Exception
{
    public TaskException(Exception cause)
    {
        super(cause.getMessage(), cause);
    }

    public TaskException(String errMsg)
    {
        super(errMsg);
    }

    private static final long serialVersionUID = -4928369344377581453L;
}

package com.alvator.task;

/**
 * A unit of server work (a report render, a data job) as shown by the task manager. Life cycle
 * codes: 1 started, 2 done, 4 error, 8 cancelled, 16 cancelled because of timeout.
 */
public interface ITask
{
    public static final int STARTED = 1;
    public static final int DONE = 2;
    public static final int ERROR = 4;
    public static final int CANCELLED = 8;
    public static final int TIMEOUT = 16;

    /**
     * Unique among the tasks of this run.
     */
    public long getTaskId();

    public String getTaskType();

    public String getTaskDescription();

    public String getOwner();

    /**
     * Start time in milliseconds; null before the task started.
     */
    public Long getStarted();

    /**
     * Finish time in milliseconds; null while the task runs.
     */
    public Long getFinished();

    /**
     * Milliseconds run so far, or in total once finished; 0 before the start.
     */
    public Long getTime();

    public int getLifeCycleCode();

    public String getMessage();

    public void setMessage(String message);

    /**
     * Name and state of the thread running the task; "" when none.
     */
    public String getThreadInfo();

    /**
     * Marks the task as running on the calling thread.
     */
    public void start();

    /**
     * Marks the task as ended with the given code (DONE or ERROR). A task already cancelled
     * keeps its cancel code.
     */
    public void finish(int code);

    /**
     * Ends the task with the given code (CANCELLED or TIMEOUT) and interrupts its thread.
     */
    public void cancel(int code);
}

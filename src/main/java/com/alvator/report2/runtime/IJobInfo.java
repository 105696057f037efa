package com.alvator.report2.runtime;

/**
 * Adds a report-specific queue status code to the inherited job status codes.
 */
public interface IJobInfo extends com.alvator.job.IJobInfo {

    /**
     * The job queue was full. */
    static final int STATUS_QUEUE_FULL = 100;
}

/*
 * Callback for a JMS-triggered job's outcome; error is null on success.
 */
package com.alvator.ers2.jms;

public interface TriggerListener
{
    void triggerFired(JobDetails job, Throwable error);
}

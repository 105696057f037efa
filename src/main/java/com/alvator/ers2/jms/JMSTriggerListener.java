/*
 * Writes one log line per JMS-triggered job: info with the job path and user when error is null,
 * otherwise a warning that adds the error's message.
 */
package com.alvator.ers2.jms;

import com.alvator.util.StringUtil;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Jms trigger listener
 */
public class JMSTriggerListener implements TriggerListener
{

    /**
     * {@inheritDoc}
     */
    @Override
    public void triggerFired(JobDetails job, Throwable error)
    {

        String jobPath = job.getJobPath();
        String user = job.getRunAsUser();

        // An empty run-as user means the thread ran the job under the scheduler subject, so the
        // log names that account.
        if (StringUtil.isEmpty( user ))
        {
            user = JMSTriggerThread.SCHEDULER;
        }
        if (error == null)
        {
            m_Log.info( MessageFormat.format( m_SuccessMessage, jobPath, user ) );
        } else
        {
            m_Log.warn( MessageFormat.format( m_FailureMessage, jobPath, user, error.getMessage() ) );
        }
    }

    /**
     * Placeholders: {0} job path, {1} user, {2} error message (failure only).
     */
    private String m_SuccessMessage = "A JMS message triggered job {0} to fire under privilege of user {1}. The job completed successfully.";
    private String m_FailureMessage = "A JMS message triggered job {0} to fire under privilege of user {1}. The job failed with error: {2}";

    private final Logger m_Log = Logger.getLogger( "QuartzTrigger" );
}
